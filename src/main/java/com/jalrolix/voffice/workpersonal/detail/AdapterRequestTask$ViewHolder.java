package com.jalrolix.voffice.workpersonal.detail;
