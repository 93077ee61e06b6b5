package com.galterel.videoplayer.creator.data;

import java.io.Serializable;

/**
 * One topic of the left drawer: its name, its icon and the YouTube video category its list shows
 * (-1: no filter).
 */
public class TopicInfo implements Serializable {
    public TopicMetaData.ETopicID id;
    public String name;
    public int resourceId;
    public int videoCategory;

    public TopicInfo(TopicMetaData.ETopicID id, String name, int resourceId, int videoCategory) {
        this.id = id;
        this.name = name;
        this.resourceId = resourceId;
        this.videoCategory = videoCategory;
    }
}
