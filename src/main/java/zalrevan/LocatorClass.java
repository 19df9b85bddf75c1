package zalrevan;

import java.net.URL;
import java.net.URLDecoder;

public class LocatorClass
{
    //class used to find the path of the running application
    //removes the application JAR name from the class location
    public String pathString;
    
    /**
     * Resolves the directory that holds ZalreVanApp.class, or the directory that holds its JAR,
     * keeping the trailing separator. For example,
     * "file:/opt/app/z.jar!/zalrevan/ZalreVanApp.class" becomes "/opt/app/". After any exception,
     * pathString keeps whatever value it had reached, which is null if the class lookup or
     * decoding failed.
     */
    public LocatorClass()
    {
        URL loc;
        int jarIndex, pathSepIndex;
        String sep;
        
        loc = this.getClass().getResource("ZalreVanApp.class");
        
        try
        {
            // Decoding turns escapes such as %20 back into characters, so that File paths built
            // from the result resolve.
            pathString = URLDecoder.decode(loc.getPath(), "UTF-8");
            //remove protocol label
            if(pathString.startsWith("file:"))
            {
                pathString = pathString.substring("file:".length());
            }
            //remove JAR file
            jarIndex = pathString.indexOf(".jar!");
            if(jarIndex > -1)
            {
                pathString = pathString.substring(0, jarIndex + ".jar".length());
            }
            
            //remove file name (expect to find either "/" or system-specific separator)
            sep = System.getProperty("file.separator");
            pathSepIndex = pathString.lastIndexOf(sep);
            if(pathSepIndex == -1)
            {
                pathSepIndex = pathString.lastIndexOf("/");
            }
            if(pathSepIndex > -1)
            {
                pathString = pathString.substring(0, pathSepIndex + sep.length());
            }
        }
        catch(Exception uee)
        {
                       
        }  
    }
}
