/*
 * Builds the fixed list of seven drawer topics once per instance and looks them up by enum id or
 * by display name. Each topic pairs a name and icon with the video category its list asks for, and
 * getListTopicInfo returns the live list rather than a copy.
 */
package com.galterel.videoplayer.creator.data;

import com.galterel.videoplayer.R;

import java.util.ArrayList;

/**
 * The topics of the left drawer, in drawer order.
 */
public class TopicMetaData {

    public static enum ETopicID {
        HOME,
        POPULAR,
        MUSIC,
        GAMING,
        SPORTS,
        NEWS,
        FILM;
    }

    /**
     * List order is drawer order: the drawer's child 2 is Music, which HomeScreenTest relies on.
     */
    private ArrayList<TopicInfo> mListTopicInfo = new ArrayList<>();

    public TopicMetaData() {
        // Home and Popular carry -1, while the other five name one category each, e.g. Music 10
        // and Gaming 20.
        mListTopicInfo.add(new TopicInfo(ETopicID.HOME, "Home", R.drawable.ic_topic_home, -1));
        mListTopicInfo.add(new TopicInfo(ETopicID.POPULAR, "Popular", R.drawable.ic_topic_popular, -1));
        mListTopicInfo.add(new TopicInfo(ETopicID.MUSIC, "Music", R.drawable.ic_topic_music, 10));
        mListTopicInfo.add(new TopicInfo(ETopicID.GAMING, "Gaming", R.drawable.ic_topic_gaming, 20));
        mListTopicInfo.add(new TopicInfo(ETopicID.SPORTS, "Sports", R.drawable.ic_topic_sports, 17));
        mListTopicInfo.add(new TopicInfo(ETopicID.NEWS, "News", R.drawable.ic_topic_news, 25));
        mListTopicInfo.add(new TopicInfo(ETopicID.FILM, "Film", R.drawable.ic_topic_film, 1));
    }

    public ArrayList<TopicInfo> getListTopicInfo() {
        return mListTopicInfo;
    }

    /**
     * Linear scan comparing enum identity; returns null when no topic has the id.
     */
    public TopicInfo getTopicInfo(ETopicID id) {
        for (TopicInfo info : mListTopicInfo) {
            if (info.id == id)
                return info;
        }
        return null;
    }

    /**
     * Case-sensitive exact match on the display name, so "Gaming" gives the topic with category 20
     * and "gaming" gives null.
     */
    public TopicInfo getTopicInfo(String name) {
        for (TopicInfo info : mListTopicInfo) {
            if (info.name.equals(name))
                return info;
        }
        return null;
    }
}
