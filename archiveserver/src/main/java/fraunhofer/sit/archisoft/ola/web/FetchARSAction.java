/*
 * Builds an ARS container for one document and sends it to the browser as an XML attachment. It
 * fetches the document with sendDocFetchRequest and loads the bytes into the ArchiveObject picked
 * for the user's role. It optionally adds the evidence record named by edocID, serializes the
 * container and writes it to the response. Success returns null because the response is already
 * written. Any other outcome saves an error message and returns to the input page.
 */
package fraunhofer.sit.archisoft.ola.web;

import fraunhofer.sit.archisoft.ola.ArchiveObject;
import fraunhofer.sit.archisoft.ola.Util;
import fraunhofer.sit.archisoft.ola.exception.ARSException;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordFetchResponse;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class FetchARSAction extends SearchBaseAction
{

    private static final long serialVersionUID = -8504903358120347022L;

    public ActionForward execute( final ActionMapping mapping, final ActionForm form,
                                  final HttpServletRequest req, final HttpServletResponse res )
        throws Exception
    {
        try
        {
            final HttpSession httpSession = req.getSession();
            final String role = (String) httpSession.getAttribute( "USER_CURRENT_ROLE" );
            // docID is taken straight from the request and also appears in the attachment file
            // name. edocID is optional.
            final String docID = req.getParameter( "docID" );
            final String edocID = req.getParameter( "edocID" );

            final DocFetchResponse resp = sendDocFetchRequest( role, docID, false );

            // A null fetch response means the document could not be obtained and leads to the
            // searchOla.download.error.dms message.
            if ( resp != null )
            {
                byte[] abArsDocument = resp.getDataObject();
                final ArchiveObject ars = getArchiveObjectByRole( role );

                ars.setArchiveObject( abArsDocument, true );

                // Without an edocID, the container is serialized back with only the fetched
                // document.
                if ( edocID != null )
                {
                    final ERecordFetchResponse response = sendERecordFetchRequest( edocID, false, role );

                    if ( response != null )
                    {
                        // The container for the record ID is created before the encoded evidence
                        // record is inserted. A null anywhere in the getter chain of the fetch
                        // response throws and ends in the generic download error.
                        ars.createEvidenceRecordContainer( edocID );
                        ars.insertEvidenceRecord( response.getArchiveValidationData().getDocGroupERS().getERecord().getEncoded() );
                    }
                }

                // Serializing into memory first gives the exact byte count needed for the
                // Content-Length header.
                final ByteArrayOutputStream bout = new ByteArrayOutputStream();
                Util.serializeARSContainer( ars.getArchiveObject(), bout );
                abArsDocument = bout.toByteArray();
                bout.close();

                //Write ARS to response stream
                res.setHeader( "Content-Disposition", "attachment; filename=ars_" + docID + ".xml" );
                // sMimeTypeARS is inherited from SearchBaseAction.
                res.setContentType( sMimeTypeARS );
                res.setContentLength( abArsDocument.length );

                // Closing the buffered stream flushes the container bytes and also closes the
                // response output stream.
                final BufferedOutputStream bout1 = new BufferedOutputStream( res.getOutputStream() );
                bout1.write( abArsDocument );
                bout1.close();
                return null;
            }
            else
            {
                final ActionMessages errorMsg = new ActionMessages();
                final ActionMessage actionMsg = new ActionMessage( "searchOla.download.error.dms" );
                errorMsg.add( "error", actionMsg );
                saveAppMessages( req, errorMsg, "APP_INTERNAL_ERROR_KEY" );
            }
        }
        catch ( final ARSException arsE )
        {
            // An ARSException thrown anywhere in the try gets its own searchOla.noDownload
            // message, distinct from the generic download error below.
            final ActionMessages errorMsg = new ActionMessages();
            final ActionMessage actionMsg = new ActionMessage( "searchOla.noDownload" );
            errorMsg.add( "error", actionMsg );
            saveAppMessages( req, errorMsg, "APP_INTERNAL_ERROR_KEY" );
        }
        catch ( final Exception e )
        {
            // Any other failure prints its stack trace to standard output and saves the generic
            // download error.
            e.printStackTrace( System.out );
            final ActionMessages errorMsg = new ActionMessages();
            final ActionMessage actionMsg = new ActionMessage( "searchOla.download.error" );
            errorMsg.add( "error", actionMsg );
            saveAppMessages( req, errorMsg, "APP_INTERNAL_ERROR_KEY" );
        }

        // Returns to the input page when no document was streamed.
        return new ActionForward( mapping.getInput() );
    }
}
