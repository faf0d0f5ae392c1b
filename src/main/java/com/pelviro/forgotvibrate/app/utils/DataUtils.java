/*
 * Content URI of the provider whose rows are updated by appending a row id.
 */
package com.pelviro.forgotvibrate.app.utils;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DataUtils implements BaseColumns {

    public static final Uri contentUri = Uri.parse("content://com.pelviro.sense/allsenses");
}
