// Stand-in for RxLifecycle2 components RxAppCompatActivity (the served one extends the old support
// library): this app only uses it as a superclass, so it adds nothing to AppCompatActivity.
package com.trello.rxlifecycle2.components.support;

import androidx.appcompat.app.AppCompatActivity;

public abstract class RxAppCompatActivity extends AppCompatActivity {
}
