package java.util.jar;

import java.io.IOException;
import java.io.OutputStream;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Stand-in for the Pack200 API that Java 14 removed, put into java.base (--patch-module) only while
 * the IzPack 4.2.1 compiler runs. The compiler makes a packer at the end of every build, also when
 * no pack is Pack200-compressed (install.xml does not ask for it); this packer only refuses to pack.
 */
public abstract class Pack200
{
    private Pack200()
    {
    }

    public static Packer newPacker()
    {
        return new Packer()
        {
            private final SortedMap<String, String> properties = new TreeMap<String, String>();

            public SortedMap<String, String> properties()
            {
                return properties;
            }

            public void pack(JarFile in, OutputStream out) throws IOException
            {
                throw new IOException("Pack200 compression is not available on this Java version");
            }

            public void pack(JarInputStream in, OutputStream out) throws IOException
            {
                throw new IOException("Pack200 compression is not available on this Java version");
            }
        };
    }

    public interface Packer
    {
        SortedMap<String, String> properties();

        void pack(JarFile in, OutputStream out) throws IOException;

        void pack(JarInputStream in, OutputStream out) throws IOException;
    }
}
