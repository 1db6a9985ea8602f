package com.brivivel.android.app.model.timeline.quickpoll;

import com.brivivel.android.app.model.Hidden;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A quick poll. Options are numbered from 1: stat maps an option number to its votes and voted is
 * the option the user chose (0 = none). status is "open", "draft" or closed.
 */
public class QuickPollEntry {

    public String id;
    public String question;
    public List<String> options;
    public HashMap<Integer, Integer> stat;
    public int votes;
    public int voted;
    public boolean isPublic;
    public String status;
    public Date endTime;
    public Hidden hidden;

    // When the user voted on this device, in milliseconds.
    @JsonIgnore
    public long votedAt;
}
