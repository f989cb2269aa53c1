package com.tencent.qqh3g1;

import android.os.Environment;

import java.io.File;

public class GameUtil {

	/** Makes the game's folder on external storage, if it is not there yet, and gives it. */
	public static File prepareSDCard() {
		File dir = new File(Environment.getExternalStorageDirectory(),
				new File(ActivityMain1.SDCARD_RESOURCE_FILE_LOCATION).getName());
		dir.mkdirs();
		return dir;
	}
}
