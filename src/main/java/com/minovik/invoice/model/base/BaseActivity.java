package com.minovik.invoice.model.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common superclass of the app's screens. onResume/onPause are deliberately not overridden here,
 * so subclasses may override them either as protected or as public.
 */
public class BaseActivity extends AppCompatActivity {
}
