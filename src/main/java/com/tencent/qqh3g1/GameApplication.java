/*
 * Holds the app-wide game hall object and reads and writes the game's key=value config file in its
 * folder on external storage. readConfigFile gives an empty table when the file is absent and
 * keeps what it read if reading fails partway. saveConfigFile replaces the whole file with the
 * table's entries. Callers therefore read, change and save the full table.
 */
package com.tencent.qqh3g1;

import android.app.Application;

import com.qqgame.QQGameHall;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Map;

public class GameApplication extends Application {
	/** The game's config file, key=value lines, in the game's folder. */
	private static final String CONFIG_FILE = "config.txt";

	private QQGameHall mQQGameHall = null;

	public QQGameHall getQQGameHall() {
		return mQQGameHall;
	}

	public void setQQGameHall(QQGameHall hall) {
		mQQGameHall = hall;
	}

	public void preparePath() {
		GameUtil.prepareSDCard();
	}

	/** The game's folder, where an update h3g.apk is looked for. */
	public String getGamePath() {
		// prepareSDCard also creates the folder, so the config file can be opened in it.
		return GameUtil.prepareSDCard().getAbsolutePath();
	}

	public Hashtable readConfigFile() {
		Hashtable<String, String> data = new Hashtable<String, String>();
		File file = new File(getGamePath(), CONFIG_FILE);
		if (!file.exists())
			return data;
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			for (String line; (line = reader.readLine()) != null;) {
				int pos = line.indexOf('=');
				// pos > 0 skips lines with no '=' and lines with an empty key. The value keeps
				// everything after the first '=', so "a=b=c" maps a to "b=c", and a later
				// duplicate key overwrites an earlier one.
				if (pos > 0)
					data.put(line.substring(0, pos), line.substring(pos + 1));
			}
		} catch (IOException e) {
			Debug.log("readConfigFile: " + e);
		}
		return data;
	}

	public void saveConfigFile(Hashtable data) {
		try (Writer writer = new FileWriter(new File(getGamePath(), CONFIG_FILE))) {
			for (Object entry : data.entrySet()) {
				writer.write(((Map.Entry) entry).getKey() + "=" + ((Map.Entry) entry).getValue() + "\n");
			}
		} catch (IOException e) {
			Debug.log("saveConfigFile: " + e);
		}
	}

	/** Signs in with the game hall's account: the same path as ActivityMain1.loginHall(). */
	public void loginHall() {
		ActivityMain1.loginHall();
	}
}
