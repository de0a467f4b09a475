package com.ixrinex.factory;

import com.ixrinex.vrml.Scene;

import javax.media.j3d.BranchGroup;

/**
 * What a load produced: where it came from, its parsed scene and its Java3D branch.
 */
public class FactoryData {

	String url;
	Scene scene;
	BranchGroup branchGroup;

	public FactoryData(String url, Scene scene, BranchGroup branchGroup) {
		this.url = url;
		this.scene = scene;
		this.branchGroup = branchGroup;
	}

	public String getUrl() {
		return url;
	}

	public Scene getScene() {
		return scene;
	}

	public BranchGroup getBranchGroup() {
		return branchGroup;
	}
}
