/*
 * Writes a string to a file in the platform default charset and reads a file back as UTF-8 text.
 * writeText prints the stack trace of any failure and rethrows it. readText prints failures and
 * returns an empty string, so a missing file reads as empty.
 */
package com.altedex.junirenlish.widget;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class TextFileHelper
{

	public static void writeText(String filePath, String content) throws IOException
	{
		 try 
		 {
             FileOutputStream fout = new FileOutputStream(filePath);
             byte [] bytes = content.getBytes();
             fout.write(bytes);
             fout.close();
    	 }
    	 catch(Exception e)
    	 {
    	 e.printStackTrace();
    	 throw e;
    	}          
	}
	
	public static String readText(String filePath) throws IOException
	{
		String res="";
	     try{
	            FileInputStream fin = new FileInputStream(filePath);
	            // The buffer is sized by available() and filled by a single read call.
	            int length = fin.available();
	            byte [] buffer = new byte[length];
	            fin.read(buffer);       
	            res = EncodingUtils.getString(buffer, "UTF-8");
	            fin.close();     
	      }
	      catch(Exception e)
	      {
	    	  e.printStackTrace();
	      }
	      return res;
		
	}
}
