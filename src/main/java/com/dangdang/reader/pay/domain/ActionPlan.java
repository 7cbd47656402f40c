/*
 * Describes an action plan as two lists of ActionStep objects, dependActions and noDependActions;
 * each step names an action, an alias and two string-to-string maps. It is a plain mutable holder
 * with no logic: the setters store the lists as given and the getters return those same list
 * objects.
 */
package com.dangdang.reader.pay.domain;

import java.util.List;
import java.util.Map;

/**
 * action的执行计划
 */
public final class ActionPlan {

	private List<ActionStep> dependActions;
	private List<ActionStep> noDependActions;

	public final List<ActionStep> getDependActions() {
		return dependActions;
	}

	public final void setDependActions(List<ActionStep> dependActions) {
		this.dependActions = dependActions;
	}

	public final List<ActionStep> getNoDependActions() {
		return noDependActions;
	}
	
	public final void setNoDependActions(List<ActionStep> noDependActions) {
		this.noDependActions = noDependActions;
	}

	/**
	 * Static nested, so a step can be built without an ActionPlan instance; all four fields stay
	 * null until their setters run.
	 */
	public static final class ActionStep {
		private String action;
		private String alias;
		private Map<String, String> params;
		private Map<String, String> parseParams;
		public final Map<String, String> getParseParams() {
			return parseParams;
		}
		public final void setParseParams(Map<String, String> parseParams) {
			this.parseParams = parseParams;
		}
		public final String getAction() {
			return action;
		}
		public final void setAction(String action) {
			this.action = action;
		}
		public final String getAlias() {
			return alias;
		}
		public final void setAlias(String alias) {
			this.alias = alias;
		}
		public final Map<String, String> getParams() {
			return params;
		}
		public final void setParams(Map<String, String> params) {
			this.params = params;
		}
	}
}
