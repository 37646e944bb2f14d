package com.dalsaza.lite

import androidx.appcompat.app.AppCompatActivity

/** The launcher: the app's home screen. */
class MainActivity : AppCompatActivity()
