package com.weldevio.android.chargy.ads;

import android.app.Activity;

public class FirstAdFragment extends Activity {
}
