/*
 * Server result carrying the mud entries, a list of mud ids and textSizeRatio, which defaults to
 * 1. TaskReqMudAddWord reads the first element of both dtos and mudIds, and mudIds stays null
 * until it is set.
 */
package com.norritia.english.game.mud.entity;

import com.norritia.english.entity.server.RestResult;

import java.util.ArrayList;
import java.util.List;

public class MudResult extends RestResult {
	
	private List<MudDTO> dtos  = new ArrayList<>();
	private List<Integer> mudIds;
	private float textSizeRatio = 1f;
	public List<MudDTO> getDtos() {
		return dtos;
	}
	public void setDtos(List<MudDTO> dtos) {
		this.dtos = dtos;
	}
	public List<Integer> getMudIds() {
		return mudIds;
	}
	public void setMudIds(List<Integer> mudIds) {
		this.mudIds = mudIds;
	}
	public float getTextSizeRatio() {
		return textSizeRatio;
	}
	public void setTextSizeRatio(float textSizeRatio) {
		this.textSizeRatio = textSizeRatio;
	}
}
