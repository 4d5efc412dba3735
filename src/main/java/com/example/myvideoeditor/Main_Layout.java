package com.example.myvideoeditor;

import android.support.v7.app.AppCompatActivity;

/**
 * Started by Download_Activity; a plain screen with nothing on it yet.
 */
public class Main_Layout extends AppCompatActivity {
}
