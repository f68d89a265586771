/*
 * Reads and writes an AlgorithmConfiguration as XML through JAXB, using either a file name or a
 * caller's stream chosen at construction. unmarshall parses that source through a StAX reader with
 * external entities turned off and stores the result. getAlgorithmConfiguration returns it, or
 * null until unmarshall succeeds. marshall writes the stored object back only when a file name was
 * given.
 */
package fraunhofer.sit.archisoft.util.algorithmconfig;

import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class AlgorithmConfigurationFactory
{
  private String                 sFilename;
  private InputStream            isAlgorithmConfiguration;
  private AlgorithmConfiguration algorithmConfiguration;

  /**
   * Being private, this leaves only the two source-setting constructors to outside callers.
   */
  private AlgorithmConfigurationFactory ()
  {
  }

  public AlgorithmConfigurationFactory (String sFilename)
  {
    this.sFilename = sFilename;
    this.isAlgorithmConfiguration = null;
  }

  public AlgorithmConfigurationFactory (InputStream is)
  {
    this.isAlgorithmConfiguration = is;
    this.sFilename = null;
  }

  /** Creates a reader that does not resolve external entities. */
  private XMLStreamReader createSecureReader (InputStream is)
      throws JAXBException
  {
    XMLInputFactory xif = XMLInputFactory.newInstance ();
    // Entity references to outside resources are not loaded while parsing.
    xif.setProperty (XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,
        Boolean.FALSE);
    try
    {
      return xif.createXMLStreamReader (is);
    }
    catch (XMLStreamException e)
    {
      // Wrapping keeps callers to one exception type for any parse setup failure.
      throw new JAXBException (e);
    }
  }

  public void unmarshall () throws JAXBException, FileNotFoundException,
      IOException
  {
    JAXBContext jc = JAXBContext
        .newInstance ("fraunhofer.sit.archisoft.util.algorithmconfig.xml");

    Unmarshaller u = jc.createUnmarshaller ();
    // A file name takes precedence over the stream; with neither set, nothing is read and the
    // stored configuration is unchanged.
    if (sFilename != null)
    {
      FileInputStream fin = new FileInputStream (sFilename);
      try
      {
        algorithmConfiguration = (AlgorithmConfiguration) u
            .unmarshal (createSecureReader (fin));
      }
      finally
      {
        // Only the file opened here is closed; a supplied stream stays open for its owner.
        fin.close ();
      }
    }
    else if (isAlgorithmConfiguration != null)
    {
      algorithmConfiguration = (AlgorithmConfiguration) u
          .unmarshal (createSecureReader (isAlgorithmConfiguration));
    }
  }

  public void marshall () throws JAXBException, FileNotFoundException
  {
    JAXBContext jc = JAXBContext
        .newInstance ("fraunhofer.sit.archisoft.util.algorithmconfig.xml");

    Marshaller m = jc.createMarshaller ();
    // Stream-built instances have no file name, so nothing is written for them.
    if (sFilename != null)
    {
      FileOutputStream fout = new FileOutputStream (sFilename);
      try
      {
        m.marshal (algorithmConfiguration, fout);
      }
      finally
      {
        try
        {
          fout.close ();
        }
        catch (IOException e)
        {
          // nothing more to do if closing fails
        }
      }
    }
  }

  public AlgorithmConfiguration getAlgorithmConfiguration ()
  {
    return algorithmConfiguration;
  }

}
