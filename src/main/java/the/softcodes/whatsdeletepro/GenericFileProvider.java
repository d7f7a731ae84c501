/*
 * Subclass of FileProvider with no added behaviour, giving the app its own provider class for
 * sharing files through content URIs.
 */
package the.softcodes.whatsdeletepro;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider
{
}
