/*
 * Settings store contract: open before use, close when done, and a getter and setter for each of
 * host, port, GPS interval, device code, start time, end time and server URL.
 */
package com.alnolin.g5.android.location.config;

public interface IConfig {
	public void open();
	public void close();
	
	public String getHost();
	public void setHost(String host);
	
	public int getPort();
	public void setPort(int port);

	public int getGpsInterval();
	public void setGpsInterval(int interval);
	
	public String getDeviceCode();
	public void setDeviceCode(String deviceCode);
	
	public int getStartTime();
	public void setStartTime(int time);
	
	public int getEndTime();
	public void setEndTime(int time);
	
	public String getServerURL();
	public void setServerURL(String url);
	

}
