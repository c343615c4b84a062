package bellano.reviewer.model;

/**
 * Project data container class.
 */
public class Project {

	/**
	 * All four fields are non-null after construction, because every setter rejects null.
	 */
	protected ProjectInfo		info;
	protected ProjectLocation	location;
	protected String			imageList;
	protected ProjectTree		tree;


	/**
	 * Creates a new project with the specified project information, location, image list and tree.
	 * 
	 * @param projectInfo ProjecInfo of the new project object.
	 * @param projectLocation Project location.
	 * @param imageList Name of the image list of the project.
	 * @param projectTree ProjectTree of the new project object.
	 */
	public Project(ProjectInfo projectInfo, ProjectLocation projectLocation, String imageList,
			ProjectTree projectTree) {
		// Set up project object(s) for this document
		setInfo(projectInfo);
		// Validation follows this order, so a null info is reported before a null location.
		setLocation(projectLocation);
		setImageList(imageList);
		setTree(projectTree);
	}


	/**
	 * Returns the project info structure.
	 * 
	 * @return Project info of this document.
	 */
	public final ProjectInfo getInfo() {
		return info;
	}


	/**
	 * Sets the project info object.
	 * 
	 * @param projectInfo Project information to set.
	 * @exception IllegalArgumentException "projectInfo" parameter is <code>null</code>.
	 */
	public final void setInfo(ProjectInfo projectInfo) {
		if (projectInfo == null) {
			throw new IllegalArgumentException("projectInfo == null");
		}
		info = projectInfo;
	}


	/**
	 * Returns the project location.
	 * 
	 * @return Project location.
	 */
	public final ProjectLocation getLocation() {
		return location;
	}


	/**
	 * Sets the location of the project.
	 * 
	 * @param projectLocation Location of the project.
	 * @exception IllegalArgumentException
	 *                projectLocation == <code>null</code>.
	 */
	public final void setLocation(ProjectLocation projectLocation) {
		if (projectLocation == null) {
			throw new IllegalArgumentException("projectLocation == null");
		}
		location = projectLocation;
	}


	/**
	 * Returns the image list of the current project.
	 * 
	 * @return Image list of the project.
	 */
	public final String getImageList() {
		return imageList;
	}


	/**
	 * Sets the image list of the project.
	 * 
	 * @param imageList Name of the image list for the project.
	 * @exception IllegalArgumentException "imageList" parameter is <code>null</code>.
	 */
	public final void setImageList(String imageList) {
		if (imageList == null) {
			throw new IllegalArgumentException("imageList == null");
		}
		this.imageList = imageList;
	}


	/**
	 * Returns the project tree.
	 * 
	 * @return Project tree for this project.
	 */
	public final ProjectTree getTree() {
		return tree;
	}


	/**
	 * Sets the tree of the project.
	 * 
	 * @param projectTree Project tree of the project.
	 * @exception IllegalArgumentException "projectTree" parameter is <code>null</code>.
	 */
	public final void setTree(ProjectTree projectTree) {
		if (projectTree == null) {
			throw new IllegalArgumentException("projectTree == null");
		}
		tree = projectTree;
	}


	/**
	 * Returns the root folder of the project tree.
	 * 
	 * @return Root folder of this project.
	 */
	public final FavoriteFolder getRootFolder() {
		// Delegates to the tree; whether it can return null depends on the tree.
		return tree.findInitialItem();
	}


	/**
	 * Tells whether the project tree contains an item with the given ID.
	 * 
	 * @param id ID string to search the tree by.
	 * @return <code>true</code> if a matching item is found.
	 */
	public final boolean containsId(String id) {
		// Delegates to the tree; null handling is up to it.
		return tree.containsId(id);
	}

}
