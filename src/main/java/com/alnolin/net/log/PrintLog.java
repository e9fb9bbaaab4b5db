/*
 * Writes exception stack traces to a text file on external storage, newest entry first, when
 * OPENLOG is set. Each print overload picks a folder and file name and calls log. log reads any
 * existing file into memory, then rewrites the file with a timestamp line and the new trace,
 * followed by the old contents. Failures while creating, reading or writing are swallowed.
 */
package com.alnolin.net.log;

import android.os.Environment;
import android.text.format.Time;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;

public class PrintLog {

	public static boolean OPENLOG = false;

	public static String LOGFOLDER = "";

	public static void print(Exception e) {
		log(e, LOGFOLDER, "");
	}

	public static void print(Exception e, String fileName) {
		log(e, LOGFOLDER, fileName);
	}

	public static void print(Exception e, String folderName, String fileName) {
		log(e, folderName, fileName);
	}

	/**
	 * 在SD卡上生成错误日志文件，此方法捕获异常，外部调用者无需捕获异常
	 * 
	 * @参数：e 抛出的异常
	 * 
	 * @参数：folderName 日志文件存放的文件夹名称
	 * 
	 * @参数：fileName 日志文件的文件名称
	 */
	private static void log(Exception e, String folderName, String fileName) {
		// The trace always goes to standard error, even when file logging is off.
		e.printStackTrace();
		if (OPENLOG) {
			if (folderName == null || folderName.equals(""))
				folderName = "hurray"; // 默认文件夹名称
			String logFolderPath = Environment.getExternalStorageDirectory()
					.toString() + "/" + folderName + "/";
			File logFolder = null;
			File logFile = null;
			try {
				logFolder = new File(logFolderPath);
				if (logFolder.isDirectory() == false) {// 日志文件夹不存在，创建日志文件夹
					logFolder.mkdirs();
				}
				if (fileName == null || fileName.equals(""))
					fileName = "log"; // 默认文件名称
				// With empty names the target becomes hurray/log.txt under the external storage
				// directory.
				logFile = new File(logFolderPath + fileName + ".txt");
			} catch (Exception mkdirE) {// 如果创建文件夹及文件失败，则返回
			}
			if (logFile != null) {// 如果文件夹和文件创建成功
				// 打开PrintWriter流
				try {
					// 读取原来的字符串
					String originLog = "";// 原log信息
					BufferedReader originReader = null;
					try {
						if (logFile.isFile()) {// 如果log文件已存在
							originReader = new BufferedReader(new FileReader(
									logFolderPath + fileName + ".txt"));
							try {
								String originLogLine = null;
								while ((originLogLine = originReader.readLine()) != null) {
									// Lines are rejoined with CRLF, matching the separators
									// written below.
									originLog += originLogLine + "\r\n";
								}
								originReader.close();
							} catch (Exception readFileE) {
								// 读取log文件失败
							} finally {
								if (originReader != null) {
									try {
										originReader.close();
									} catch (Exception closeE) {

									}
								}
							}
						}
					} catch (Exception getFileE) {

					}
					// FileOutputStream without append truncates the file, which is why the old
					// text was read into memory first.
					PrintWriter pw = new PrintWriter(new FileOutputStream(
							logFile));
					Time t = new Time();// 记录log时间
					t.setToNow();
					String originLogString = (originLog == null || originLog
							.equals("")) ? "" : originLog;
					pw.append(mergeDatetimeString(t.year, t.month, t.monthDay,
							t.hour, t.minute) + "\r\n");
					e.printStackTrace(pw);// 输出错误log
					// A blank line separates the new entry from the previous contents, so the file
					// reads newest first.
					pw.append("\r\n\r\n" + originLogString);
					pw.flush();
					pw.close();
				} catch (Exception printE) {
				}
			}
		}
	}

	/**
	 * 获得一个精确到分钟的时间字符串，例：2014-12-01 12:49
	 * 
	 * @参数：year 传入的年份值
	 * 
	 * @参数：month 传入的月份值
	 * 
	 * @参数：day 传入的日值
	 * 
	 * @参数：hour 传入的时值
	 * 
	 * @参数：minute 传入的分值
	 * 
	 * @返回值：一个拼接好的时间字符串
	 */
	private static String mergeDatetimeString(int year, int month, int day,
			int hour, int minute) {
		String finalDatetimeString = "";
		// Time.month runs 0 to 11, so March arrives as 2 and is printed as 03.
		int finalMonth = month + 1;// 调整月份（注：month 0-11）
		finalDatetimeString = year + "";
		finalDatetimeString += "-" + format(finalMonth);
		finalDatetimeString += "-" + format(day);
		finalDatetimeString += " " + format(hour);
		finalDatetimeString += ":" + format(minute);
		return finalDatetimeString;
	}

	/**
	 * 将单位数列表的日期时间补全为双位数（例1表示更改为01）
	 */
	private static String format(int time) {
		String finalTime = "";
		finalTime = time + "";
		// Only single-character results get a leading zero; 7 becomes 07 while 12 stays 12.
		if (finalTime.length() == 1)// 若为单位数则补全
			finalTime = "0" + finalTime;
		return finalTime;
	}
}
