package fraunhofer.sit.archisoft.verification;

import java.util.List;

import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Attr;

public class XMLSignatureOfflineResolver extends ResourceResolverSpi
{
    // contents handed out one after another for the resolved references
    private List<byte[]> lstContent;
    private int iCount;

    public XMLSignatureOfflineResolver(List<byte[]> lstContent)
    {
        this.lstContent = lstContent;
        iCount = 0;
    }

    public XMLSignatureInput engineResolve(Attr uri, String BaseURI)
            throws ResourceResolverException
    {
        XMLSignatureInput result = null;
        if (this.lstContent == null)
        {

            Object[] exArgs = { "You did not supply data !!!" };

            throw new ResourceResolverException("empty", exArgs, uri, BaseURI);
        }
        else
        {
            if (iCount < lstContent.size())
            {
                // now we can return one XMLSignatureInput object which can be used for creating the
                // hash and comparing it with the message digest in the signature
                result = new XMLSignatureInput(lstContent.get(iCount));

                result.setSourceURI("memory://" + iCount);
                iCount++;
                result.setMIMEType("text/txt");
                return result;
            }
            else
            {
                String errMsg = "You did not supply enough data!!! There are only " + lstContent.size()
                        + " byte[] arrays";

                Object[] exArgs = { errMsg };

                throw new ResourceResolverException("empty", exArgs, uri, BaseURI);
            }
        }
    }

    public boolean engineCanResolve(Attr uri, String BaseURI)
    {
        if ((uri == null) && (this.lstContent == null) && (this.iCount != -1))
        {
            // every reference is resolved by this resolver
            return true;
        }
        else
        {
            // every reference is resolved by this resolver
            return true;
        }
    }

    public String[] engineGetPropertyKeys()
    {
        return null;
    }
}
