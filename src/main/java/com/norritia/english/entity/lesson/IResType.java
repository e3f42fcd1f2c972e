/*
 * Tree node that is also a versioned resource, reached by URL and kept as a local file.
 */
package com.norritia.english.entity.lesson;

import com.norritia.english.view.component.tree.INode;

import java.io.File;

public interface IResType extends INode {
	public String getUrl();
	public String getLocalPath();
	public File getLocalFile();
	public boolean isFinished();
	public double getVersion();
	public void setVersion(double version);

}
