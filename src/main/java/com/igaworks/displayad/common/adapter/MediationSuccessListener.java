/*
 * Each callback carries the index of the network's entry in the mediation schedule being tried.
 */
package com.igaworks.displayad.common.adapter;

/**
 * How a mediation adapter reports the network at an index of the schedule: shown or failed.
 */
public interface MediationSuccessListener {
	void onSuccess(int index);

	void onFailure(int index);
}
