/*
 * Stand-in for the Eclipse host: the workspace's resources, each a path in the workspace folder
 * that the given kind of resource (root, project, folder or file) stands on.
 */
package org.eclipse.core.internal.resources;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.internal.registry.PluginRegistry;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class Resource implements IResource {

	private final IPath path;

	Resource(IPath path) {
		this.path = path.makeAbsolute();
	}

	public static IWorkspaceRoot root() {
		return new Root();
	}

	@Override
	public IPath getFullPath() {
		return path;
	}

	@Override
	public IPath getLocation() {
		return new Path(PluginRegistry.workspace().getPath()).append(path);
	}

	@Override
	public IContainer getParent() {
		switch (path.segmentCount()) {
		case 0:
			return null;
		case 1:
			return new Root();
		case 2:
			return new Project(path.uptoSegment(1));
		default:
			return new Folder(path.removeLastSegments(1));
		}
	}

	@Override
	public IProject getProject() {
		return path.segmentCount() == 0 ? null : new Project(path.uptoSegment(1));
	}

	/**
	 * The body is empty, so nothing is reread from disk, whereas Eclipse's refreshLocal brings the
	 * workspace tree in line with the file system.
	 */
	@Override
	public void refreshLocal(int depth, IProgressMonitor monitor) {
	}

	@Override
	public boolean equals(Object other) {
		return other != null && other.getClass() == getClass() && ((Resource) other).path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path.toString();
	}

	static final class Root extends Resource implements IWorkspaceRoot {
		Root() {
			super(Path.ROOT);
		}

		@Override
		public IProject getProject(String name) {
			return new Project(Path.ROOT.append(name));
		}

		@Override
		public IFile getFile(IPath path) {
			return new File(path);
		}
	}

	static final class Project extends Resource implements IProject {
		Project(IPath path) {
			super(path);
		}

		@Override
		public IFile getFile(String name) {
			return new File(getFullPath().append(name));
		}

		@Override
		public IFolder getFolder(String name) {
			return new Folder(getFullPath().append(name));
		}

		/**
		 * A missing .project file gives null here, where Eclipse throws CoreException for a
		 * project that does not exist or is not open; each call also builds a new nature, while
		 * Eclipse keeps one per project.
		 */
		@Override
		public IProjectNature getNature(String natureId) throws CoreException {
			java.io.File description = getLocation().append(".project").toFile();
			if (!description.isFile()) {
				return null;
			}
			NodeList natures;
			try {
				natures = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(description)
						.getElementsByTagName("nature");
			} catch (Exception e) {
				throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources",
						"Cannot read " + description, e));
			}
			Element extension = PluginRegistry.find("org.eclipse.core.resources.natures", natureId);
			for (int i = 0; extension != null && i < natures.getLength(); i++) {
				if (natures.item(i).getTextContent().trim().equals(natureId)) {
					IProjectNature nature = (IProjectNature) PluginRegistry.create(extension);
					nature.setProject(this);
					return nature;
				}
			}
			return null;
		}
	}

	static final class Folder extends Resource implements IFolder {
		Folder(IPath path) {
			super(path);
		}
	}

	static final class File extends Resource implements IFile {
		File(IPath path) {
			super(path);
		}
	}
}
