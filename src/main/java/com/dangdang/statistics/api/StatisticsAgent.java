package com.dangdang.statistics.api;

/**
 * The statistics agent under the name some screens import; see
 * {@link com.dangdang.statistics.agent.StatisticsAgent}.
 */
public class StatisticsAgent extends com.dangdang.statistics.agent.StatisticsAgent {
}
