// Stand-in for Firebase Messaging's FirebaseMessaging (Google's push service cannot be reached
// here and the served client is AndroidX-only): topic subscriptions are kept in memory, checked
// against the topic-name rule, and each call returns an already-succeeded Task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final String TOPIC_PREFIX = "/topics/";
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static FirebaseMessaging instance;

    private final Set<String> subscribedTopics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        String topicName = checkTopicName(topic);
        synchronized (subscribedTopics) {
            subscribedTopics.add(topicName);
        }
        return new Task<>(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        String topicName = checkTopicName(topic);
        synchronized (subscribedTopics) {
            subscribedTopics.remove(topicName);
        }
        return new Task<>(null);
    }

    /** For the host (tests): the topics currently subscribed, in subscription order. */
    public Set<String> getSubscribedTopics() {
        synchronized (subscribedTopics) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(subscribedTopics));
        }
    }

    /** For the host (tests): forgets every subscription. */
    public void clearSubscribedTopics() {
        synchronized (subscribedTopics) {
            subscribedTopics.clear();
        }
    }

    private static String checkTopicName(String topic) {
        String topicName = topic;
        if (topicName != null && topicName.startsWith(TOPIC_PREFIX)) {
            topicName = topicName.substring(TOPIC_PREFIX.length());
        }
        if (topicName == null || !TOPIC_NAME.matcher(topicName).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic
                    + " does not match the allowed format " + TOPIC_NAME.pattern());
        }
        return topicName;
    }
}
