/*
 * Sets up a Java3D universe with one Locale holding two branches: a view branch whose movable
 * transform carries the view platform and a headlight, and a root branch that loaded content hangs
 * from. Callers move the camera through getViewPlatformTransform and swap content with setBranch,
 * which detaches the branch last stored under the same category before adding the new one.
 */
package com.ixrinex.browser;

import java.util.Hashtable;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Group;
import javax.media.j3d.Locale;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Point3d;

/**
 * The browser's Java3D universe: a view platform with a headlight, and one branch for each
 * category of loaded file.
 */
public class BrowserUniverse extends VirtualUniverse {

	BranchGroup root;
	TransformGroup viewTransform;
	View view;
	Hashtable branches = new Hashtable();

	public BrowserUniverse() {
		Locale locale = new Locale(this);
		// A radius of 1e6 around the origin lets the headlight light anything within that
		// distance.
		BoundingSphere everywhere = new BoundingSphere(new Point3d(), 1e6);

		ViewPlatform platform = new ViewPlatform();
		viewTransform = new TransformGroup();
		// Read and write capabilities must be set before the branch goes live, or moving the
		// camera later throws.
		viewTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		viewTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		viewTransform.addChild(platform);
		DirectionalLight headlight = new DirectionalLight();
		headlight.setInfluencingBounds(everywhere);
		viewTransform.addChild(headlight);
		BranchGroup viewBranch = new BranchGroup();
		viewBranch.addChild(viewTransform);

		view = new View();
		view.setPhysicalBody(new PhysicalBody());
		view.setPhysicalEnvironment(new PhysicalEnvironment());
		view.setBackClipDistance(1000);
		view.setFrontClipDistance(0.1);
		view.setDepthBufferFreezeTransparent(false);
		view.attachViewPlatform(platform);

		root = new BranchGroup();
		// Extend and write capabilities let setBranch add and detach children after root is live,
		// so they are set before addBranchGraph.
		root.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		root.setCapability(Group.ALLOW_CHILDREN_WRITE);
		root.setCapability(Group.ALLOW_CHILDREN_READ);
		locale.addBranchGraph(viewBranch);
		locale.addBranchGraph(root);
	}

	public View getView() {
		return view;
	}

	public TransformGroup getViewPlatformTransform() {
		return viewTransform;
	}

	/**
	 * Replaces the branch of that category with a new one.
	 */
	public synchronized void setBranch(String category, BranchGroup branch) {
		BranchGroup old = (BranchGroup) branches.get(category);
		if (old != null)
			old.detach();
		root.addChild(branch);
		branches.put(category, branch);
	}
}
