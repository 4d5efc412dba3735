package com.example.myvideoeditor;

import android.support.v7.app.AppCompatActivity;

/**
 * Started by Download_Activity; the first commit says nothing of what it shows, so it opens empty.
 */
public class Main_Layout extends AppCompatActivity {
}
