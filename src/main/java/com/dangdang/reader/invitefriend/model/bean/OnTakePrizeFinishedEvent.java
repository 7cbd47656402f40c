package com.dangdang.reader.invitefriend.model.bean;

/**
 * Posted on the EventBus when the take-prize flow has ended, with or without a prize.
 */
public class OnTakePrizeFinishedEvent {
}
