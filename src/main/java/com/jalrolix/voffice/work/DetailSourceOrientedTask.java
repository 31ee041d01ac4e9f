package com.jalrolix.voffice.work;

public class DetailSourceOrientedTask extends android.app.Activity {
}
