/*
 * Stand-in for the hosting platform's script transaction (com.melsaro.topaz.admincenter.api.monitors.activeagent.TransactionBean).
 */
package com.melsaro.topaz.admincenter.api.monitors.activeagent;

import java.io.Serializable;

public class TransactionBean implements Serializable {

	private final int id;
	private final String name;
	private String transactionDescription = "";
	private int transactionRankFrom;
	private int transactionRankTo;
	private int transactionTimeout;
	private boolean applicationBreakdown;
	private boolean componentBreakdown;
	private boolean siebelBreakdown;
	private boolean transactionBreakdown;
	private boolean transactionBreakdownError;

	public TransactionBean(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTransactionDescription() {
		return transactionDescription;
	}

	public void setTransactionDescription(String transactionDescription) {
		this.transactionDescription = transactionDescription;
	}

	public int getTransactionRankFrom() {
		return transactionRankFrom;
	}

	public void setTransactionRankFrom(int transactionRankFrom) {
		this.transactionRankFrom = transactionRankFrom;
	}

	public int getTransactionRankTo() {
		return transactionRankTo;
	}

	public void setTransactionRankTo(int transactionRankTo) {
		this.transactionRankTo = transactionRankTo;
	}

	public int getTransactionTimeout() {
		return transactionTimeout;
	}

	public void setTransactionTimeout(int transactionTimeout) {
		this.transactionTimeout = transactionTimeout;
	}

	public boolean isApplicationBreakdown() {
		return applicationBreakdown;
	}

	public void setApplicationBreakdown(boolean applicationBreakdown) {
		this.applicationBreakdown = applicationBreakdown;
	}

	public boolean isComponentBreakdown() {
		return componentBreakdown;
	}

	public void setComponentBreakdown(boolean componentBreakdown) {
		this.componentBreakdown = componentBreakdown;
	}

	public boolean isSiebelBreakdown() {
		return siebelBreakdown;
	}

	public void setSiebelBreakdown(boolean siebelBreakdown) {
		this.siebelBreakdown = siebelBreakdown;
	}

	public boolean isTransactionBreakdown() {
		return transactionBreakdown;
	}

	public void setTransactionBreakdown(boolean transactionBreakdown) {
		this.transactionBreakdown = transactionBreakdown;
	}

	public boolean isTransactionBreakdownError() {
		return transactionBreakdownError;
	}

	public void setTransactionBreakdownError(boolean transactionBreakdownError) {
		this.transactionBreakdownError = transactionBreakdownError;
	}
}
