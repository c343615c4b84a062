package bellano.ftp;

/**
 * Information on a file or directory.
 */
public class FileInfo {

}

/* vim: set tw=80:sw=4:ts=4 et: */
