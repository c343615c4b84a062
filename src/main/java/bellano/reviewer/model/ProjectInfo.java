package bellano.reviewer.model;

/**
 * ProjectInfo is a utility class that contains
 * information about a ProjectCatalog document.
 * <p><b>Project</b>: Project name</p>
 * <p><b>Author</b>: Set author</p>
 * <p><b>Set</b>: Project set</p>
 * @see		Project
 */
public class ProjectInfo
{
	protected String project;
	protected String author;
	protected String set;

	/**
	 * Create a new ProjectInfo object. Any parameter can be null.
	 */
	public ProjectInfo(String projectName, String setAuthor, String projectSet)
	{
		// Values are stored as given, including null. CatalogParser passes null for each tag
		// missing from <ProjectInfo/>, and all three null when the tag is absent.
		project = projectName;
		author = setAuthor;
		set = projectSet;
	}

	/**
	 * Returns the project name or null if the name is missing.
	 */
	public final String getProject()
	{
		return project;
	}

	/**
	 * Returns the project set author or null if the author is missing.
	 */
	public final String getAuthor()
	{
		return author;
	}

	/**
	 * Returns the project set or null if the set is missing.
	 */
	public final String getSet()
	{
		return set;
	}
}
