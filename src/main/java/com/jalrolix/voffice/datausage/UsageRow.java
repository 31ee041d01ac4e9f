package com.jalrolix.voffice.datausage;

/** One row of the data-usage table: the day and the MB used over Wi-Fi, mobile data and roaming. */
class UsageRow {
    private final String date;
    private final String wifi;
    private final String threeG;
    private final String roaming;

    UsageRow(String date, String wifi, String threeG, String roaming) {
        this.date = date;
        this.wifi = wifi;
        this.threeG = threeG;
        this.roaming = roaming;
    }

    String getDate() {
        return date;
    }

    String getWifi() {
        return wifi;
    }

    String getThreeG() {
        return threeG;
    }

    String getRoaming() {
        return roaming;
    }
}
