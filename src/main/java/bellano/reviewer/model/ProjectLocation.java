package bellano.reviewer.model;

/**
 * Implements a location information for the project.
 */
public class ProjectLocation {

    /**
     * Fixed by the constructor and never changed later. FTP-only setters check it, so host and
     * account stay null for local locations.
     */
    protected boolean isFtp;
    protected String  host;
    /**
     * Used for FTP locations unless setPort overrides it. It is kept for local locations too,
     * where it has no meaning.
     */
    protected int     port = 21; // Default FTP port (21)
    protected String  account;
    protected String  path;


    /**
     * Creates a new project for local files.
     * 
     * @param directory Path to the local directory of the project.
     */
    public ProjectLocation(String directory) {
        isFtp = false;
        setPath(directory);
    }


    /**
     * Creates a new project for FTP files, using default FTP port (21).
     * 
     * @param host Host address of the FTP server.
     * @param account Account name of the project.
     * @param directory Remote path to the project directory.
     */
    public ProjectLocation(String host, String account, String directory) {
        // isFtp must be set before setHost and setAccount, which throw IllegalStateException for a
        // location that is not FTP.
        isFtp = true;
        setHost(host);
        setAccount(account);
        setPath(directory);
    }


    /**
     * Returns whether this project is a remote (ftp) project, or not.
     * 
     * @return <code>true</code> if this project is local.
     */
    public final boolean isLocal() {
        if (isFtp) return false;
        return true;
    }


    /**
     * Returns the host address of the FTP server.
     * 
     * @return Host address of the FTP server containing this project.
     */
    public final String getHost() {
        return host;
    }


    /**
     * Sets the host address of the FTP server.
     * 
     * @param host Host address of the FTP server.
     * @exception IllegalStateException (Exception is thrown if this project is not marked as FTP project.)
     * @exception IllegalArgumentException "host" parameter is <code>null</code>.
     */
    public final void setHost(String host) throws IllegalStateException {
        // Checked first, so a local location throws IllegalStateException even when host is null.
        if (!isFtp) { throw new IllegalStateException("Not a FTP location."); }
        if (host == null) {
            throw new IllegalArgumentException("host == null");
        }
        this.host = host;
    }


    /**
     * Returns the port number of the FTP server.
     * 
     * @return Port number of the FTP connection.
     */
    public final int getPort() {
        return port;
    }


    /**
     * Sets the port number of the FTP server.
     * 
     * @param port Port number of the FTP connection.
     */
    public final void setPort(int port) {
        // No range check, and no check that this is an FTP location.
        this.port = port;
    }


    /**
     * Returns the FTP account of the current project.
     * 
     * @return Account name on the FTP server.
     */
    public final String getAccount() {
        return account;
    }


    /**
     * Sets the FTP account of the current project.
     * 
     * @param account Account name on the FTP server.
     * @exception IllegalStateException (Exception is thrown when this project is not marked as FTP project.)
     * @exception IllegalArgumentException "account" parameter is <code>null</code>.
     */
    public final void setAccount(String account) throws IllegalStateException {
        // Same rule as setHost: FTP locations only, and the state is checked before the null
        // check.
        if (!isFtp) { throw new IllegalStateException("Not a FTP location."); }
        if (account == null) {
            throw new IllegalArgumentException("account == null");
        }
        this.account = account;
    }


    /**
     * Returns the location (URL or file path) of the project.
     * 
     * @return URL to the project directory or file path of a local project.
     */
    public final String getPath() {
        return path;
    }


    /**
     * Sets the location of this project.
     * 
     * @param path URL to the project directory, or file path of a local project.
     * @exception IllegalArgumentException "path" parameter is <code>null</code>.
     */
    public final void setPath(String path) {
        // Shared by local and FTP locations; it holds a directory path or a remote path.
        if (path == null) {
            throw new IllegalArgumentException("path == null");
        }
        this.path = path;
    }

}
