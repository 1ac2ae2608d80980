package com.altedex.junirenlish.base;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 封装实体，使用xUtils的响应解析器进行解析
 */
@HttpResponse(parser = NoOpResponseParser.class)
public class BaseBean implements Serializable {
}
