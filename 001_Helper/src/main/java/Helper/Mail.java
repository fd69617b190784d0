package Helper;

import Helper.logging.LogEx;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;

/**
 * Basic email functionality with support for attachments.
 */
public class Mail {

    protected Properties props;
    protected String mailer;
    protected Authenticator authenticator;
    protected boolean debug;

    /**
     * Email will not use a reverse-path by default. This sender can be set, where needed.
     */
    private Address sender;

    /**
     * @see #Mail(Address, Properties, String, Authenticator, boolean)
     */
    public Mail(Properties props) {
        this(props, "", false);
    }

    /**
     * @see #Mail(Address, Properties, String, Authenticator, boolean)
     */
    public Mail(Properties props, Authenticator authenticator) {
        this(props, null, authenticator, false);
    }

    /**
     * @see #Mail(Address, Properties, String, Authenticator, boolean)
     */
    public Mail(Address sender, Properties props, Authenticator authenticator) {
        this(sender, props, null, authenticator, false);
    }

    /**
     * @see #Mail(Address, Properties, String, Authenticator, boolean)
     */
    public Mail(Properties props, String mailer, boolean debug) {
        this(props, mailer, null, debug);
    }

    /**
     * @see #Mail(Address, Properties, String, Authenticator, boolean)
     */
    public Mail(Properties props, String mailer, Authenticator authenticator, boolean debug) {
        this(null, props, mailer, authenticator, debug);
    }

    /**
     * Most general constructor, where general properties are used for transport.
     *
     * @param sender this can be set in case there's a need for a reverse path, e.g. if some receiving platform sets out-of-office messages
     * @param authenticator if authentication is required, otherwise "null"
     */
    public Mail(Address sender, Properties props, String mailer, Authenticator authenticator, boolean debug) {
        this.sender = sender;
        this.props = props;
        this.mailer = mailer;
        this.debug = debug;
        this.authenticator = authenticator;
    }

    /**
     * Sends the simplest email. Text-content is sent 'as is'.
     */
    public void send(String from, String to, String cc, String bcc, String subject, String content) throws MessagingException {
        send(from, to, cc, bcc, subject, content, null);
    }

    /**
     * Sends an email with addresses given as strings.
     *
     * @param from email address of sender
     * @param to comma separated emails of recipients of 'to' group
     * @param cc comma separated emails of recipients of 'cc' group
     * @param bcc comma separated emails of recipients of 'bcc' group
     * @param content message body
     * @param mimetype "text/html", "text/plain" is default if given "null"
     * @throws MessagingException
     */
    public void send(String from, String to, String cc, String bcc, String subject, String content, String mimetype) throws MessagingException {
        send(from == null ? null : new InternetAddress(from),
                InternetAddress.parse(to, false),
                cc == null ? null : InternetAddress.parse(cc, false),
                bcc == null ? null : InternetAddress.parse(bcc, false),
                subject, content, mimetype);
    }

    /**
     * Address version.
     */
    public void send(Address from, Address[] to, Address[] cc, Address[] bcc, String subject, String content, String mimetype) throws MessagingException {
        send(from, to, cc, bcc, subject, content, mimetype, null, false);
    }

    /**
     * Most general send method, where the configured properties are used for transport.
     *
     * TODO: support addresses with personal parts
     */
    public void send(Address from, Address[] to, Address[] cc, Address[] bcc, String subject, String content, String mimetype, File[] attachments, boolean sendAsRelated) throws MessagingException {
        if (props == null) {
            LogEx.severe("!!! Mailing disabled. Did not send email.");
            return;
        }

        Session session = Session.getInstance(props, authenticator);
        session.setDebug(debug);

        MimeMessage msg = new MimeMessage(session);
        if (sender != null) {
            msg.setSender(sender);
        }
        if (from == null) {
            msg.setFrom();
        } else {
            msg.setFrom(from);
        }
        msg.setRecipients(Message.RecipientType.TO, to);
        if (cc != null) {
            msg.setRecipients(Message.RecipientType.CC, cc);
        }
        if (bcc != null) {
            msg.setRecipients(Message.RecipientType.BCC, bcc);
        }
        msg.setSubject(subject);

        boolean hasAttachments = attachments != null && attachments.length > 0;
        MimePart mess = hasAttachments ? new MimeBodyPart() : msg;
        if (mimetype == null) {
            mess.setText(content, Localization.DEFAULT_CHARSET);
        } else {
            mess.setContent(content, mimetype);
        }

        if (hasAttachments) {
            MimeMultipart multiPart = sendAsRelated ? new MimeMultipart("Related") : new MimeMultipart();
            multiPart.addBodyPart((BodyPart) mess);

            // Create MimeBodyParts for Attachments.
            for (File element : attachments) {
                String filename = element.getName();
                MimePart part = new MimeBodyPart();
                part.setDataHandler(new DataHandler(new FileDataSource(element)));
                part.addHeader("Content-ID", "<" + filename + ">");
                part.setFileName(filename);
                multiPart.addBodyPart((BodyPart) part);
            }

            // Add MultiPart to Email-Message.
            msg.setContent(multiPart);
        }

        if (mailer != null) {
            msg.setHeader("X-Mailer", mailer);
        }
        msg.setSentDate(new Date());

        Transport.send(msg);
    }
}
