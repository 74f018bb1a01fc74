package com.zennolix.appsecure.app.engine.lock;

import android.content.Intent;

import com.zennolix.appsecure.app.AppContextHelper;

/**
 * The one intent that starts and stops LockService.
 */
public class LockServiceIntent {

    public static Intent INTENT = new Intent(AppContextHelper.APP_CONTEXT, LockService.class);
}
