/*
 * Holds fixed server, timeout and storage-path constants, plus one shared instance that opens a
 * DBConfig and reads and writes settings through it. Setters write to the database and to an
 * in-memory field. Getters for host, port, interval, start and end time read the database each
 * time, device code and server URL are read once and then cached, and the GPS timeout exists only
 * in memory.
 */
package com.alnolin.g5.android.location.config;

import android.content.Context;
import android.os.Environment;

public class Config {
	private final Context context;

	private static IConfig config = null;
	private static Config factory = null;

	//服务器和采集间隔
	public static final String Server_Ip = "http://www.server.example";
	public static final String Server_Ip_w = "http://www.server.example";
	public static final int DATA_SEND_INTERVAL = 300000;
	public static final String COORDINATE_TYPE = "gcj02";

	//软件相关
	public static final String AppCode = "G5_Location";

	//通信超时相关
	public static final int SOCK_READ_TIMEOUT = 5000;
	public static final int SOCK_CONN_TIMEOUT = 5000;

	//SD卡相关配置
	public static final String SDCARD_ROOT = "G5_Location";
	/**
	 * Evaluated once when the class loads, from the external storage root at that moment.
	 */
	public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().toString() + "/"+SDCARD_ROOT+"/";
	public static final String SDCARD_PIC = "pic";
	public static final String SDCARD_DOWNLOAD = "download";
	public static final String CARD_DIR = "/udisk/"+SDCARD_ROOT+"/";

	public static final int pagesize = 10;

	//URLs
	public static final String CHECKIN_URL = Server_Ip + "/attendence/checkin";
	public static final String ACTIVATE_URL = Server_Ip + "/api/object/activate";
	public static final String REGISTER_URL = Server_Ip + "/api/object/register";
	public static final String UPGRADE_URL = Server_Ip + "/upgrade/doUpgrade?file=";
	public static final String DAILYREPORT_URL = Server_Ip + "/dailyreport/create";
	public static final String MARKPOI_URL = Server_Ip + "/poi/mark";

	/**
	 * Builds a folder path with a trailing slash, under external storage when inSdcard is true and
	 * under the fixed /udisk path otherwise; for example SDCARD_FILE(false, "pic") gives
	 * "/udisk/G5_Location/pic/".
	 */
	public static String SDCARD_FILE(boolean inSdcard, String folder) {
		if (inSdcard)
			return SDCARD_DIR + folder + "/";
		else
			return CARD_DIR + folder + "/";
	}
	public static final String filePath(boolean inSdcard) {
		return SDCARD_FILE(inSdcard,SDCARD_PIC);
	}


	private Config(Context context) {
		this.context = context;
		config = new DBConfig(context);
		config.open();
	}

	public void close() {
		config.close();
	}

	/**
	 * The first context passed is kept for the life of the process; later calls return the same
	 * instance and open no new database.
	 */
	public static Config getInstance(Context context) {
		if (factory == null) {
			factory = new Config(context);
		}

		return factory;
	}

	/**
	 * getHost, getPort, getStartTime and getEndTime read DBConfig on every call, so what the
	 * setters stored holds after a restart too.
	 */
	private String host = "203.0.113.10";
	private int port = 7890;
	private int gpsInterval = 300;
	private String deviceCode = null;
	private String serverURL = null;
	private int startTime = 0;
	private int endTime = 1440;
	private int gpsTimeout = 60;

	public String getHost() {
		return config.getHost();
	}

	public void setHost(String host) {
		config.setHost(host);
		this.host = host;
	}

	public int getPort() {
		return config.getPort();
	}

	public void setPort(int port) {
		config.setPort(port);
		this.port = port;
	}

	public int getGpsInterval() {

		int temp = config.getGpsInterval();
		// A stored 0, or an empty value that DBConfig turns into 0, falls back to 300.
		if (temp == 0) {
			return 300;
		} else {
			return temp;
		}
	}

	public void setGpsInterval(int gpsInterval) {
		config.setGpsInterval(gpsInterval);
		this.gpsInterval = gpsInterval;
	}

	public String getDeviceCode() {
		// Reads the database only until a non-null value is cached; a change made directly through
		// DBConfig after that is not seen here.
		if (deviceCode == null) {
			deviceCode = config.getDeviceCode();
		}
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		config.setDeviceCode(deviceCode);
		this.deviceCode = deviceCode;
	}

	public String getServerURL() {
		if (serverURL == null) {
			serverURL = config.getServerURL();
		}
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		config.setServerURL(serverURL);
		this.serverURL = serverURL;
	}

	public int getEndTime() {
		return config.getEndTime();
	}

	public void setEndTime(int endTime) {
		config.setEndTime(endTime);
		this.endTime = endTime;
	}

	public int getStartTime() {
		return config.getStartTime();
	}

	public void setStartTime(int startTime) {
		config.setStartTime(startTime);
		this.startTime = startTime;
	}

	/**
	 * Kept only in memory, so it is back to 60 after the process restarts.
	 */
	public int getGpsTimeout() {
		return gpsTimeout;
	}

	public void setGpsTimeout(int gpsTimeout) {
		this.gpsTimeout = gpsTimeout;
	}

}
