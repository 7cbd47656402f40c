package com.dangdang.common.statistics;

/**
 * The statistics agent under the name some screens import; see
 * {@link com.dangdang.statistics.agent.StatisticsAgent}.
 */
public class StatisticsAgent extends com.dangdang.statistics.agent.StatisticsAgent {
}
