package com.jalrolix.voffice.work;

public class ConclusionDetailActivity extends android.app.Activity {
}
