/*
 * Pairs a DocContent with the ImageView and LoadingView that display its state, so code that
 * handles that document can reach its widgets. The constructor stores the given references as they
 * are, and each setter swaps one of them on its own.
 */
package com.drareza.common.model;

import android.widget.ImageView;

import com.drareza.base.views.LoadingView;

public class DocMsg extends BaseModle {

	
	private DocContent docContent;
	private ImageView iv_state;
	private LoadingView v_loading;
	
	/**
	 * Nothing is copied or checked; null arguments are stored as null.
	 */
	public DocMsg(DocContent docContent , ImageView iv_state , LoadingView v_loading){
		this.docContent = docContent;
		this.iv_state = iv_state;
		this.v_loading = v_loading;
	}
	
	public DocContent getDocContent() {
		return docContent;
	}
	public void setDocContent(DocContent docContent) {
		this.docContent = docContent;
	}
	public ImageView getIv_state() {
		return iv_state;
	}
	public void setIv_state(ImageView iv_state) {
		this.iv_state = iv_state;
	}
	public LoadingView getV_loading() {
		return v_loading;
	}
	public void setV_loading(LoadingView v_loading) {
		this.v_loading = v_loading;
	}

	
	
}
