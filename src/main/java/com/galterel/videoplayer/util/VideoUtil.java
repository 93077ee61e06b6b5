/*
 * Provides YouTube Data API helpers and turns ISO 8601 durations into clock text. getVideo fetches
 * id and snippet for a video id, using the application's shared YouTubeService and the key
 * currently in Util.API_KEY_CURRENT; it does not rotate the key. The duration methods work on
 * plain strings and handle missing parts by catching index exceptions rather than checking first.
 */
package com.galterel.videoplayer.util;

import com.galterel.videoplayer.app.VideoApplication;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.util.List;

public class VideoUtil {




	/**
	 * Returns the response items, or null if the request throws IOException.
	 */
	public static List<Video> getVideo(VideoApplication application,String videoId){
		List<Video> videos = null;

		
		YouTube.Videos.List videoList;
		try {
			videoList = 
					application.YouTubeService.videos().list("id, snippet").setId(videoId);
			videoList.setKey(Util.API_KEY_CURRENT);	
			VideoListResponse listResponse = videoList.execute();
			videos = listResponse.getItems();
		
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return videos;	
	}

	public static String parseDuration(String duration) {
		// Worked example: "PT1H2M3S" drops its first two characters to give "1H2M3S", then H and M
		// become colons and S is removed, giving "1:2:3". A missing unit makes indexOf return -1,
		// so replace throws; the exception is caught and that step is skipped.
		StringBuilder buffer = new StringBuilder(duration.substring(2));
		try {
			buffer.replace(buffer.indexOf("H"), buffer.indexOf("H") + 1, ":");
		} catch (StringIndexOutOfBoundsException e) {

		}
		try {
			buffer.replace(buffer.indexOf("M"), buffer.indexOf("M") + 1, ":");
		} catch (StringIndexOutOfBoundsException e) {

		}
		try {
			buffer.replace(buffer.indexOf("S"), buffer.indexOf("S") + 1, "");
		} catch (StringIndexOutOfBoundsException e) {

		}
		// A trailing colon means the seconds were absent, so "PT4M" becomes "4:" and then "4:00".
		if (buffer.charAt(buffer.length() - 1) == ':')
			buffer.append("00");
		// Seconds-only results get a leading minute, so "PT45S" becomes "45" and then "0:45".
		if (buffer.length() < 3) {
			buffer = new StringBuilder("0:" + buffer.toString());
		}

		return buffer.toString();
	}

	/**
	 * Returns the text between the first bottom marker and the first top marker. The +1 assumes
	 * bottom is one character. For example, ("PT1H2M3S", "H", "M") gives "2". A missing marker
	 * returns "0", and so does a top before bottom, because substring throws and the exception is
	 * caught.
	 */
	public static String parseResultFromDuration(String duration,
			String bottom, String top) {
		try {
			int startIndex = duration.indexOf(bottom);
			int endIndex = duration.indexOf(top);
			if (startIndex != -1 && endIndex != -1)
				return duration.substring(startIndex + 1, endIndex);
		} catch (IndexOutOfBoundsException e) {

		}
		return "0";
	}

	public static List<Video> getListVideo(YouTube.Search.List searchList, String keyword) {
		return null;
	}

	public static List<Video> getListVideos(YouTube.Videos.List videoList, String keyword) {
		return null;
	}
}
