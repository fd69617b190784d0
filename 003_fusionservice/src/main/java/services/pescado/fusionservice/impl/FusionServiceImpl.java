package services.pescado.fusionservice.impl;

import Helper.DateAccessor;
import Helper.Pair;
import Helper.io.Properties;
import Helper.net.ProxyInfo;

import de.fraunhofer.iosb.sosclient.GMLHelper;
import de.fraunhofer.iosb.sosclient.OWSException;
import de.fraunhofer.iosb.sosclient.SOSClient;
import de.fraunhofer.iosb.sosclient.ValueAndDuration;
import de.fraunhofer.iosb.sosclient.ValueBlockElement;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jws.WebService;
import javax.xml.bind.JAXBElement;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.opengis.gml.AbstractFeatureType;
import net.opengis.gml.CodeType;
import net.opengis.ogc.BinarySpatialOpType;
import net.opengis.ogc.SpatialOperatorNameType;
import net.opengis.om._1.ObservationCollectionType;
import net.opengis.om._1.ObservationPropertyType;
import net.opengis.om._1.ObservationType;
import net.opengis.sos._1.Capabilities;
import net.opengis.sos._1.Contents;
import net.opengis.sos._1.GetObservation;
import net.opengis.sos._1.ObservationOfferingType;
import net.opengis.swe._1_0.PhenomenonPropertyType;
import net.sf.json.JSONArray;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import services.pescado.common.PESCaDOException;
import services.pescado.common.PESCaDOExceptionEx;
import services.pescado.common.ParameterType;
import services.pescado.fusionservice.FusionService;
import services.pescado.fusionservice.impl.Masks.Env;
import services.pescado.fusionservice.impl.Masks.MapPack;
import services.pescado.fusionservice.impl.airM.AirMergeAccess;
import services.pescado.fusionservice.impl.database.DataBase;
import services.pescado.fusionservice.impl.database.Options;
import services.pescado.fusionservice.impl.datapack.DataPack;
import services.pescado.fusionservice.impl.datapack.Observation;
import services.pescado.fusionservice.impl.fuser.Datetime;
import services.pescado.fusionservice.impl.fuser.Ensemble;
import services.pescado.fusionservice.impl.fuser.FusionResult;
import services.pescado.kbas.KBAccess;
import services.pescado.knowledgebaseaccessservice.KnowledgeBaseAccessService;
import services.pescado.knowledgebaseaccessservice.StatementType;

/**
 * SOAP endpoint for the FusionService interface. The constructor loads the map pack and node
 * database and starts reading capabilities, so one instance holds all fusion state for its
 * lifetime.
 */
@WebService(endpointInterface = "services.pescado.fusionservice.FusionService", wsdlLocation = "FusionService.wsdl", 
targetNamespace = "http://pescado.services/FusionService/", 
serviceName = "FusionService", portName = "FusionServiceSOAP")
public class FusionServiceImpl implements FusionService {
    private static final Logger LOGGER = Logger.getLogger("FS");
    /**
     * A property key, not an address: the constructor looks this key up in
     * FusionService.properties to get the endpoint handed to the SOS client.
     */
    private static final String SOS_ENDPOINT = "DataRetrievalService";
    /**
     * Typed-literal suffixes appended to object strings before they go to the knowledge base, for
     * example a fused value 12.5 is stored as "12.5^^xsd:double".
     */
    private static final String XSD_DOUBLE = "^^xsd:double";
    private static final String XSD_INTEGER = "^^xsd:integer";
    private static final String XSD_DATE_TIME = "^^xsd:dateTime";
    /**
     * Debug lines for the current request. fuseData replaces the list at the start of a request,
     * and calculateFusion hands it to the ensemble's dumpALtoFile and then clears it.
     */
    private ArrayList<String> fsDump = new ArrayList<String>();

    /**
     * ISO date-time groups: 1 year, 2 month, 3 day, 4 to 6 hour, minute and second, 8 the 1 to 3
     * millisecond digits, 10 a literal Z, 11 a numeric offset such as "+03:00", and 12 to 14 its
     * sign, hours and minutes.
     */
    private static final Pattern DATETIMEPATTERN =
            Pattern.compile("(-?[0-9]{4,})-([0-9]{2})-([0-9]{2})T([0-9]{2}):([0-9]{2}):([0-9]{2})([.]([0-9]{1,3}))?((Z)|(([+]|-)([0-9]{2}):([0-9]{2})))?");
    private static final String NS_PESCADO = "http://www.pescado-project.eu/ontology/pescado.owl#";
    private static final String NS_PESCADO_INSTANCES = "http://www.pescado-project.eu/ontology/pescadoInstances.owl#";
    private static final String RDF_TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";
    /**
     * Two suffix forms under which an offering may list a property, dotted and hash-separated;
     * retrieveData and createObservedPropertyArray try both.
     */
    private static final String  OBSERVED_PROPERTY_EXACT = ".observed.exact";
    private static final String  OBSERVED_EXACT = "#observed#exact";
    private static final String EXACT = "exact";
    /**
     * Full IRIs of the two data natures. retrieveData takes the part after '#', such as
     * "forecasted", when it builds hash-form property names.
     */
    private static final String FORECASTED = "http://www.pescado-project.eu/ontology/pescado.owl#forecasted";
    private static final String OBSERVED = "http://www.pescado-project.eu/ontology/pescado.owl#observed";
    /**
     * Sentinel returned by lookForEnvironmentalDataNature when the request stores no data nature;
     * fuseData treats it as the push use case.
     */
    private static final String BOTH = "both";
    /**
     * SPARQL templates built once in the static block. Each holds a %name% placeholder that
     * callers replace with sparqlIri of an IRI, which ends up inside the angle brackets.
     */
    private static final String ENVIRONMENT_OF_INTEREST_QUERY;
    private static final String GEO_AREA_QUERY;
    private static final String GET_REQUEST_URI_QUERY;
    private static final String GET_OLD_FROM_TIME_QUERY;
    private static final String GET_OLD_TO_TIME_QUERY;
    private static final String GET_SUB_TIME_QUERY;
    /**
     * Maps an offering id to the hrefs of its observed properties. readCapabilities fills it on a
     * background thread, and the map also serves as the lock for every access; while it is empty,
     * fuseData refuses requests.
     */
    private static final Map<String, Collection<String>> offerings;
    /**
     * Service type versions from the capabilities, null until readCapabilities succeeds;
     * retrieveData then assumes version 1.0.0.
     */
    private static List<String> serviceIdentificationType = null;
    
    static {
    	// Every query selects one variable, and callers read that variable by name from the first
    	// JSON binding, so renaming a variable here also needs the matching getJSONObject key to
    	// change.
    	StringBuilder envQuery = new StringBuilder();
    	envQuery.append("PREFIX pescado: <http://www.pescado-project.eu/ontology/pescado.owl#>\n");
    	envQuery.append("select ?env where ");
    	envQuery.append("{ ");
    	envQuery.append("  <%geoarea%> pescado:hasGeoAreaEnvironmentOfInterest ?env . ");
    	envQuery.append("}");
    	ENVIRONMENT_OF_INTEREST_QUERY = envQuery.toString();
    	
    	StringBuilder geoAreaQuery = new StringBuilder();
    	geoAreaQuery.append("PREFIX pescado: <http://www.pescado-project.eu/ontology/pescado.owl#>\n");
    	geoAreaQuery.append("select ?geoarea where ");
    	geoAreaQuery.append("{ ");
    	geoAreaQuery.append("  <%problemInstance%> pescado:hasProblemRequest ?r . ");
    	geoAreaQuery.append("  ?r pescado:hasRequestGeoArea ?geoarea");
    	geoAreaQuery.append("}");
    	GEO_AREA_QUERY = geoAreaQuery.toString();
    	
    	
    	StringBuilder requestUriQuery = new StringBuilder();
    	requestUriQuery.append("PREFIX pescado: <http://www.pescado-project.eu/ontology/pescado.owl#>\n");
    	requestUriQuery.append("select ?request where ");
    	requestUriQuery.append("{ ");
    	requestUriQuery.append("<%problem%> pescado:hasProblemRequest ?request . ");
    	requestUriQuery.append("}");
    	GET_REQUEST_URI_QUERY = requestUriQuery.toString();
    	
    	StringBuilder fromTimeQuery = new StringBuilder();
    	fromTimeQuery.append("PREFIX pescado: <http://www.pescado-project.eu/ontology/pescado.owl#>\n");
    	fromTimeQuery.append("select ?time where ");
    	fromTimeQuery.append("{ ");
    	fromTimeQuery.append("<%request%> pescado:hasFromDateTime ?time . ");
    	fromTimeQuery.append("}");
    	GET_OLD_FROM_TIME_QUERY = fromTimeQuery.toString();
    	
    	StringBuilder toTimeQuery = new StringBuilder();
    	toTimeQuery.append("PREFIX pescado: <http://www.pescado-project.eu/ontology/pescado.owl#>\n");
    	toTimeQuery.append("select ?time where ");
    	toTimeQuery.append("{ ");
    	toTimeQuery.append("<%request%> pescado:hasToDateTime ?time . ");
    	toTimeQuery.append("}");
    	GET_OLD_TO_TIME_QUERY = toTimeQuery.toString();
    	
    	StringBuilder submissionTimeQuery = new StringBuilder();
    	submissionTimeQuery.append("PREFIX pescado: <http://www.pescado-project.eu/ontology/pescado.owl#>\n");
    	submissionTimeQuery.append("select ?time where ");
    	submissionTimeQuery.append("{ ");
    	submissionTimeQuery.append("<%request%> pescado:hasRequestSubmissionDateTime ?time . ");
    	submissionTimeQuery.append("}");
    	GET_SUB_TIME_QUERY = submissionTimeQuery.toString();
    	
    	// Starts empty, which is the "not yet initialised" state checked in fuseData.
    	offerings = new HashMap<String, Collection<String>>();
    }

    /**
     * Knowledge-base access used for SPARQL queries, for creating individual URIs and for the
     * underlying service that adds and removes statements.
     */
    private final KBAccess kba;
    /**
     * Holds the selectProblemRequest, selectEnvironmentalDataNature and selectRequestType
     * templates, in which the literal words problemURI and requestURI are replaced.
     */
    private final Properties queryProperties = new Properties();
    private final SOSClient sosClient;
    /** The fusion service properties. */
    final Properties properties = new Properties().loadFromClasspath("/FusionService.properties");
    /** MapPack object for fusion algorithm */
    private final MapPack maps; 
    /** Node database object for fusion algorithm */
    public final DataBase DB;
    private String fusionStrResult;
    /**
     * Minimum polygon area in square kilometres; getModifiedParams enlarges smaller polygons
     * before querying observations.
     */
    final double minAreaInKM2 = 900.0;

    /**
     * Loads configuration, builds the SOS client, loads the map pack and node database from the
     * working directory and then starts the background capabilities reader. Request handling
     * depends on all of them.
     */
    public FusionServiceImpl() throws IOException {
    	//Load queries properties
        this.queryProperties.loadFromClasspath("/queries.properties");
        
        //Create a SOS Client to connect to the SOS
        String proxy = this.properties.getProperty("LocalProxy");
        int proxyport = this.properties.getInt("LocalProxyPort");
        // A proxy is used only when LocalProxy is set and non-empty; otherwise null is passed and
        // the port that was read has no effect.
        this.sosClient = new SOSClient(this.properties.getProperty(SOS_ENDPOINT), proxy != null && !proxy.equals("") ? new ProxyInfo(proxy, proxyport) : null);
        
        //Get the KnowledgeBaseAccess service instance from the services package
        this.kba = Services.getKnowledgeBaseAccess();
        // Services is initialised with the fusion properties before the capabilities thread
        // starts.
        Services.init(this.properties);
        
        //start loading the mapsPack
        File file = new File("");
        // The absolute path of an empty relative File is the working directory, so the map pack
        // and node database are looked up relative to where the service was started.
        String abspath = file.getAbsolutePath();
        String separator = System.getProperty("file.separator");
        LOGGER.info("mapPack initalization...");
        // maps must be loaded before the self-test below and before any request, since
        // calculateFusion and getPolygonPopulation use it.
        maps = MapPack.load(abspath + separator + "maps" + separator + "Finland_mapPack.dat");
        
        
        LOGGER.info("Node database load...");
        // The node database starts from files under the working directory; readCapabilities later
        // replaces its content with a describe-sensor result when that call succeeds.
        DB = new DataBase(abspath + separator );     
        //Start read the capabilities of the SOS, which stores the stations in DB
        retrieveCapabilities();
        //test output of the loaded map data
        double lat = 60.16803;
        double lon = 24.941098;
        Env env = maps.getEnvironment(lat, lon, Options.profRadius);
        LOGGER.info("extended Profile test with lat=" + lat +" lon ="+ lon + "\t" + env.getSummary());
        LOGGER.info("Local population test...");
        for (int i = 0; i < 10; i++) {
        	double area = 1 + (2*i);
        	int pop2 = maps.getLocalPopulation(lat, lon, area);
        	LOGGER.info(pop2 + "\t" + area +" km2");
        }
      
    }

    /**
     * 
     * Obtains fused air quality data for the geo area of the problem.
     * 
     * The fusion process consists from sending requests to the DRS in order to retrieve
     * sensor data and executing the fusion process itself by 
     * combining the data provided by the DRS to produce the final values
     * at that particular location(geoArea).
     * 
     * @param ontologyIdentifier
     * @param problemURI
     * @param parameter
     * @param racsParameters
     * @return the fused values as string for the UI
     * @throws PESCaDOException 
     */
    public synchronized String fuseData(final String ontologyIdentifier,
 final String problemURI,
            final List<ParameterType> parameter,
            final List<ParameterType> racsParameters) throws PESCaDOException {
        LOGGER.info("[FS - request");
        Parameters params;
        // Both fields live on the shared service instance, so requests are served one at a time
        // and the fields are reset for each.
        this.fusionStrResult = "";
        this.fsDump = new ArrayList<String>();

        // When FS is not initialised, it means, it is not yet ready to process
        // requests.
        synchronized (offerings) {
            if (offerings.isEmpty()) {
                throw PESCaDOExceptionEx.with("FS not yet initialised.", "", "FS");
            }
        }

        // Both loops only log the property of each parameter.
        Iterator<ParameterType> paramIterator = parameter.iterator();
        while (paramIterator.hasNext()) {
            ParameterType paramtype = paramIterator.next();
            String pproperty = paramtype.getProperty();
            LOGGER.info("ppropety " + pproperty);
        }

        Iterator<ParameterType> rparamIterator = racsParameters.iterator();
        while (rparamIterator.hasNext()) {
            ParameterType rparamtype = rparamIterator.next();
            String rpproperty = rparamtype.getProperty();
            LOGGER.info("rppropety " + rpproperty);
        }

        params = null;
        // Population estimation is best effort: IO and null-pointer failures are only printed and
        // the fusion continues, while a ParseException from the parameters aborts the request.
        try {
        	 params = new Parameters(parameter);
            //store population data to KBAS
            int polygonPop = this.getPolygonPopulation(params);
            LOGGER.info("Population inside the polygon was estimated to be " + polygonPop + ".");
            this.fsDump.add("Population inside the polygon was estimated to be " + polygonPop + ".");
            this.storePopulationInfo(polygonPop, ontologyIdentifier, problemURI);
        } catch (IOException e) {
        	System.out.println("IOE: Could not store population count with geoArea.");
        } catch (NullPointerException exp) {
        	System.out.println("NullPointer: Could not store population count with params coordinates.");
        }
        
        catch (ParseException ex) {
			LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
			throw PESCaDOExceptionEx
			.with("Exception raised during retrieving data of DRS or storing data into KBAS",
			       "" , "FS",
			       ex);
		}
        
        // Either the full IRI of observed or forecasted, or BOTH when the request carries no data
        // nature.
        String environmentalDataNature = lookForEnvironmentalDataNature(ontologyIdentifier, problemURI);
        if (environmentalDataNature == null) {
            throw PESCaDOExceptionEx.with("No request could be read for " + problemURI, "", "FS");
        }

        if (!environmentalDataNature.equals(BOTH)) {
            // A single run; the "false" pair tells the store methods to create new fused and
            // station nodes.
            doFusion(ontologyIdentifier, problemURI, racsParameters, params, environmentalDataNature, new Pair<String, String>("false", "false"));
        } else { // PUSH USE CASE
            try {
                LOGGER.info("FS: Push Use Case: Calculate time ranges for forecasted and observed!");
                // Each run gets its own Parameters, because retrieveData enlarges the polygon in
                // place and the two runs set different time ranges.
                Parameters params1 = new Parameters(parameter);
                params1.setUseCase("DetailedAirQuality");
                // Finds the request node of the problem, whose time range is rewritten below.
                String requestResult = this.kba.executeQuery(ontologyIdentifier, GET_REQUEST_URI_QUERY.replace("%problem%", sparqlIri(problemURI)));
                JSONArray jsonArray = this.kba.getJSONBinding(requestResult);
                String requestNode = extractStringProperty("request", jsonArray);
                LOGGER.info("requestNode " + requestNode);

                ArrayList<StatementType> statements2 = new ArrayList<StatementType>();

                Calendar currentTimeC = Calendar.getInstance();
                currentTimeC.setTimeZone(TimeZone.getDefault());

                String requestSubTime = this.kba.executeQuery(ontologyIdentifier, GET_SUB_TIME_QUERY.replace("%request%", sparqlIri(requestNode)));
                JSONArray jsonArray4 = this.kba.getJSONBinding(requestSubTime);
                final String subTime = extractStringProperty("time", jsonArray4);
                // Parsed twice so that cFrom and cTo are separate Calendar objects that can be
                // moved independently.
                final Calendar cFrom = DateAccessor.parseISODateTimeWithTimezone(subTime);
                final Calendar cTo = DateAccessor.parseISODateTimeWithTimezone(subTime);

                LOGGER.info("subTime " + subTime);

                LOGGER.info("PASTHOURS " + params1.getHoursInPast() + "FUTUREHOURS " + params1.getHoursInFuture());

                int ph = params1.getHoursInPast();
                int fh = params1.getHoursInFuture();

                // A zero means the parameter was not given: 24 hours into the past and 12 into the
                // future are then used, and written back into params1.
                if (ph == 0) {
                    ph = 24;
                    params1.setHoursInPast(ph);
                }
                if (fh == 0) {
                    fh = 12;
                    params1.setHoursInFuture(fh);
                }

                // With a submission at 14:30 and 24 past hours, cFrom becomes 14:30 on the
                // previous day and is then truncated to 00:00:00.000 of that day; other past-hour
                // values keep the exact time.
                cFrom.add(Calendar.HOUR_OF_DAY, -ph);
                if (ph == 24) { // force the 00:00:00 - 23:59:59 convention
                    cFrom.set(Calendar.HOUR_OF_DAY, 0);
                    cFrom.set(Calendar.MINUTE, 0);
                    cFrom.set(Calendar.SECOND, 0);
                    cFrom.set(Calendar.MILLISECOND, 0);
                }
                cFrom.setTimeZone(TimeZone.getDefault());
                String fromTime = DateAccessor.formatISODateTimeWithTimezone(cFrom);

                
                // With 12 future hours, a 14:30 submission gives 02:30 on the next day.
                cTo.add(Calendar.HOUR_OF_DAY, fh); // forecasted hours
                cTo.setTimeZone(TimeZone.getDefault());
                String toTime = DateAccessor.formatISODateTimeWithTimezone(cTo);

                // The current from and to literals are read first because removing a statement
                // needs its exact object string.
                String requestOldFromTime = this.kba.executeQuery(ontologyIdentifier, GET_OLD_FROM_TIME_QUERY.replace("%request%",
                        sparqlIri(requestNode)));
                JSONArray jsonArray2 = this.kba.getJSONBinding(requestOldFromTime);
                String oldFromTime = extractStringProperty("time", jsonArray2);

                String requestOldToTime = this.kba.executeQuery(ontologyIdentifier, GET_OLD_TO_TIME_QUERY.replace("%request%", sparqlIri(requestNode)));
                JSONArray jsonArray3 = this.kba.getJSONBinding(requestOldToTime);
                String oldToTime = extractStringProperty("time", jsonArray3);

                LOGGER.info("oldTo " + oldToTime + " oldFrom " + oldFromTime);

                this.kba.getService().removeABoxStatement(ontologyIdentifier, requestNode, NS_PESCADO
                        + "hasFromDateTime", oldFromTime + XSD_DATE_TIME);
                this.kba.getService().removeABoxStatement(ontologyIdentifier, requestNode, NS_PESCADO
                        + "hasToDateTime", oldToTime + XSD_DATE_TIME);

                addStatementToList(statements2, requestNode, NS_PESCADO + "hasFromDateTime", fromTime + XSD_DATE_TIME);
                addStatementToList(statements2, requestNode, NS_PESCADO + "hasToDateTime", toTime + XSD_DATE_TIME);
                this.kba.getService().addABoxStatements(ontologyIdentifier, statements2);

                LOGGER.info("Scheduler: submission time: " + subTime);

                // ///////////////////////////////////////////////////
                // //// FIRST CALLS FOR PUSH ////
                // ///////////////////////////////////////////////////
                LOGGER.info("FIRST FUSION");
                // The observed run covers fromTime up to the submission time and returns the fused
                // and station node URIs it wrote to.
                params1.setStartDateTime(fromTime);
                params1.setEndDateTime(subTime);
                Pair<String, String> rootNodes = doFusion(ontologyIdentifier, problemURI, racsParameters, params1, OBSERVED, new Pair<String, String>("false", "false"));
                LOGGER.info("FIRST FUSION END");

                // params2 repeats the same defaults on a fresh object, so the enlarged polygon and
                // time range of params1 do not carry over.
                Parameters params2 = new Parameters(parameter);
                params2.setUseCase("DetailedAirQuality");

                LOGGER.info("PASTHOURS " + params2.getHoursInPast() + "FUTUREHOURS " + params2.getHoursInFuture());

                ph = params2.getHoursInPast();
                fh = params2.getHoursInFuture();

                if (ph == 0) {
                    ph = 24;
                    params2.setHoursInPast(ph);
                }
                if (fh == 0) {
                    fh = 12;
                    params2.setHoursInFuture(fh);
                }

                // ///////////////////////////////////////////////////
                // //// SECOND CALLS FOR PUSH ////
                // ///////////////////////////////////////////////////
                LOGGER.info("SECOND FUSION");
                // The forecasted run covers the submission time up to toTime and reuses rootNodes,
                // so its values attach to the nodes of the first run unless that run returned
                // "false".
                params2.setStartDateTime(subTime);
                params2.setEndDateTime(toTime);
                doFusion(ontologyIdentifier, problemURI, racsParameters, params2, FORECASTED, rootNodes);
                LOGGER.info("SECOND FUSION END");

                LOGGER.info("FS: Push Use Case: Fusion Done!");
        	} catch (ParseException e) {
        	    // Parse and IO failures of the push path are logged and rethrown as
        	    // PESCaDOException.
        	    LOGGER.log(Level.SEVERE, e.getMessage(), e);
        		throw PESCaDOExceptionEx.with("Exception raised parsing FS parameters.", "", "FS", e);
        	} catch (IOException e) {
        	    LOGGER.log(Level.SEVERE, e.getMessage(), e);
        		throw PESCaDOExceptionEx.with("Exception raised looking for request node in ontology.", "", "FS", e);
        	}
        }

        KBAccess kba = Services.getKnowledgeBaseAccess();
        KnowledgeBaseAccessService kbas = kba.getService();
        // A debug dump of the whole ontology is written only when dumpOntology is "true".
        String dump = properties.getProperty("dumpOntology");
        if (dump.equals("true")) {
            kbas.dumpDebugInfo(ontologyIdentifier, "dumpAfterFSFinished.owl");
        }
        
        // Holds the UI string of the last doFusion run, so in the push case it reflects the
        // forecasted run only.
        return this.fusionStrResult;
    }

    /**
     * Runs one full fusion for a time range and data nature and returns the pair of fused node and
     * station node URIs. Either one can be "false" when nothing was stored, and the caller passes
     * the pair back in on a second run.
     */
    private Pair<String, String> doFusion(final String ontologyIdentifier, final String problemURI, final List<ParameterType> racsParameters,
            Parameters params, final String environmentalDataNature, Pair<String, String> rootNodes) throws PESCaDOException {

        try {
            Benchmark benchmark = new Benchmark();
            // retrieve data for the time period and environmental data nature
            Map<String, ObservationCollectionType> data = retrieveData(params, racsParameters, environmentalDataNature);
            benchmark.next("retrieveData");
            LOGGER.info("Fusing data - creating ensemble");
            LOGGER.info("Parsing retrieved data");
            // Flattens the observation collections into string rows that every later step indexes
            // by position.
            String[][] parsed_data = parse_retrieveData(data);
            benchmark.next("parseRetrievedData");
            // fusion parsed data and return fusion result
            ArrayList<FusionResult> fusionResult = calculateFusion(parsed_data, params, ontologyIdentifier, problemURI);
            // The UI string is kept on the instance, and fuseData returns it after the last run.
            this.fusionStrResult = this.getFusionResultListForUI(fusionResult);
            benchmark.next("calculateFusion");
            // store fused data
            String fusedNode = storeFusedData(ontologyIdentifier, problemURI, fusionResult, environmentalDataNature, racsParameters, rootNodes.getOne());
            benchmark.next("storeFusedData");

            // store exceedance data if there is evidence of AirPollution
            String exceedanceNode = storeStationData(ontologyIdentifier, problemURI, parsed_data, environmentalDataNature, racsParameters, rootNodes.getTwo());
            benchmark.next("storeStationData");
            Pair<String, String> nodeRoots = new Pair<String, String>(fusedNode, exceedanceNode);
            LOGGER.info(benchmark.printResults());
            return nodeRoots;
        } catch (Throwable t) {
            LOGGER.log(Level.SEVERE, t.getMessage(), t);
            throw PESCaDOExceptionEx.with("Exception raised during retrieving data of DRS or storing data into KBAS", "", "FS", t);
        }
    }

    /**
     * Writes each usable air-pollutant row of parsed_data as EnvironmentalData linked to the
     * station node, in a single batch at the end. Rows follow the parse_retrieveData layout: 0
     * type, 2 time, 3 value, 4 data type and 5 duration as DAYS:HOURS:MINS:SECS.
     */
    private void storeExceedanceDataOfStation(String ontologyIdentifier, KnowledgeBaseAccessService kbas, String[][] parsed_data, String geoArea,
            String exceedanceNodeURI, final String environmentalDataNature, final List<ParameterType> racsParameters) throws PESCaDOException {

        ArrayList<StatementType> statements = new ArrayList<StatementType>();
        // store data
        List<String> missingArray = createObservedPropertyArray(racsParameters);
        for (int i = 0; i < parsed_data.length; i++) {
            String[] pElement = parsed_data[i];
            String observedProperty = NS_PESCADO + pElement[0];
            String time = pElement[2];
            String value = pElement[3];
            String opDataType = pElement[4];
            String duration = pElement[5];

            // only durations of 1, 8 or 24 hours are handled
            if (!(duration.equals("00:00:59:59") || duration.equals("00:01:00:00") || duration.equals("00:07:59:59") || duration
                            .equals("00:08:00:00") || duration.equals("00:23:59:59") || duration.equals("01:00:00:00"))) {
                LOGGER.info("Duration other that 1,8 or 24 hours: " + duration);
                LOGGER.info("PESCaDO cannot handle durations which differ from 1,8 or 24 hours!");
                continue;
            }
            // Skips "noData" and any value containing a minus sign, which includes negative
            // numbers.
            if (value.contains("noData") || value.contains("-")) {
                continue;
            }
            if (!opDataType.contains("AirPollutantValue")) {
                continue;
            }

            if (missingArray.contains(observedProperty)) {
                missingArray.remove(observedProperty);
            }

            // Every row gets its own EnvironmentalData individual, linked from the station node.
            String environmentalDataURI = kba.createIndividualURI(NS_PESCADO_INSTANCES, "EnvironmentalData");
            addStatementToList(statements, environmentalDataURI, RDF_TYPE, NS_PESCADO + "EnvironmentalData");
            addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasEnvironmentalDataEnvironmentalDataType", observedProperty);
            addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasEnvironmentalDataNature", environmentalDataNature);
            addStatementToList(statements, exceedanceNodeURI, NS_PESCADO + "hasEnvironmentalNodeEnvironmentalData", environmentalDataURI);
            addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasFromDateTime", time + XSD_DATE_TIME);
            // The end time is the start plus the duration, for example a start at 10:00:00 with
            // "00:08:00:00" ends at 18:00:00 in the same offset.
            addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasToDateTime", incTimeWithDuration(time, duration) + XSD_DATE_TIME);

            String valueURI = kba.createIndividualURI(NS_PESCADO_INSTANCES, opDataType);
            addStatementToList(statements, valueURI, RDF_TYPE, NS_PESCADO + opDataType);
            String v = value + XSD_DOUBLE;
            LOGGER.fine("v " + v);
            addStatementToList(statements, valueURI, NS_PESCADO + "hasValueValue", v);

            // Both spellings of a duration map to the same interval individual.
            if (duration.equals("00:00:59:59")) {
                addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasAirPollutantTimeInterval", NS_PESCADO + "timeInterval1h");
            } else if (duration.equals("00:01:00:00")) {
                addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasAirPollutantTimeInterval", NS_PESCADO + "timeInterval1h");
            } else if (duration.equals("00:07:59:59")) {
                addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasAirPollutantTimeInterval", NS_PESCADO + "timeInterval8h");
            } else if (duration.equals("00:08:00:00")) {
                addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasAirPollutantTimeInterval", NS_PESCADO + "timeInterval8h");
            } else if (duration.equals("00:23:59:59")) {
                addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasAirPollutantTimeInterval", NS_PESCADO + "timeInterval24h");
            } else if (duration.equals("01:00:00:00")) {
                addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasAirPollutantTimeInterval", NS_PESCADO + "timeInterval24h");
            }
            // The unit is fixed because only AirPollutantValue rows get this far.
            addStatementToList(statements, valueURI, NS_PESCADO + "hasUnit", NS_PESCADO + "microgramPerMeterCubed");
            addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasEnvironmentalDataValue", valueURI);
        }
        kbas.addABoxStatements(ontologyIdentifier, statements);
    }

    /**
     * Stores station data for detailed air quality or limit-check requests only, and returns the
     * station node URI, or "false" when no node exists or was created. An empty result leaves the
     * ontology untouched.
     */
    private String storeStationData(String ontologyIdentifier, final String problemURI, String[][] parsed_data, final String environmentalDataNature,
            List<ParameterType> racsParameters, String stationNode) throws IOException, PESCaDOException {

        String exceedanceNodeURI = "false";

        if (parsed_data == null || parsed_data.length == 0) {
            return exceedanceNodeURI;
        }

        KBAccess kba = Services.getKnowledgeBaseAccess();
        KnowledgeBaseAccessService kbas = kba.getService();

        String dump = properties.getProperty("dumpOntology");
        if (dump.equals("true")) {
            kbas.dumpDebugInfo(ontologyIdentifier, "storeStationDataBefore.owl");
        }

        // The first geo area bound to the problem's request is used; when none is found a
        // RuntimeException is thrown, which doFusion wraps.
        String result = kba.executeQuery(ontologyIdentifier, GEO_AREA_QUERY.replace("%problemInstance%", sparqlIri(problemURI)));
        LOGGER.info(" problemURI " + problemURI);
        LOGGER.info("result " + result);
        JSONArray jsonArray = kba.getJSONBinding(result);
        if (jsonArray.isEmpty()) {
            String msg = "Geo reference not found for problem " + problemURI;
            LOGGER.severe("        " + msg);
            throw new RuntimeException(msg);
        }
        String geoArea = jsonArray.getJSONObject(0).getJSONObject("geoarea").getString("value");

        if (lookForRequestType(ontologyIdentifier, problemURI)) {

            // A new station node is created only when no earlier run supplied one, and creation
            // itself returns "false" without qualifying rows.
            if (stationNode.equals("false")) {
                exceedanceNodeURI = createExceedanceEnvironmentalNode(ontologyIdentifier, kbas, parsed_data, geoArea);
            } else {
                exceedanceNodeURI = stationNode;
            }

            if (!exceedanceNodeURI.equals("false")) {
                storeExceedanceDataOfStation(ontologyIdentifier, kbas, parsed_data, geoArea, exceedanceNodeURI, environmentalDataNature, racsParameters);
            }
        }
        if (dump.equals("true")) {
            kbas.dumpDebugInfo(ontologyIdentifier, "storeStationDataAfter.owl");
        }
        return exceedanceNodeURI;
    }

    /**
     * Writes fused results under a fused node linked to the problem's geo area, then adds a
     * MissingData conclusion for each requested property that got no result. Returns the fused
     * node URI, or "false" without writing anything when there are no results.
     */
    private String storeFusedData(String ontologyIdentifier, final String problemURI, ArrayList<FusionResult> fusionResult, final String environmentalDataNature,
            List<ParameterType> racsParameters, final String fusedNode) throws IOException {

        if (fusionResult == null || fusionResult.isEmpty()) {
            return "false";
        }

        // Starts as every requested property that the offerings can supply; each stored result
        // type is removed, and what remains becomes MissingData.
        List<String> missingArray = createObservedPropertyArray(racsParameters);

        KBAccess kba = Services.getKnowledgeBaseAccess();
        KnowledgeBaseAccessService kbas = kba.getService();

        String dump = properties.getProperty("dumpOntology");
        if (dump.equals("true")) {
            kbas.dumpDebugInfo(ontologyIdentifier, "storeFusedDataBefore.owl");
        }
        String fusionNodeURI;
        // geoArea
        String result = kba.executeQuery(ontologyIdentifier, GEO_AREA_QUERY.replace("%problemInstance%", sparqlIri(problemURI)));
        LOGGER.info(" problemURI " + problemURI);
        LOGGER.info(" result " + result);
        JSONArray jsonArray = kba.getJSONBinding(result);

        if (jsonArray.isEmpty()) {
            String msg = "Geo reference not found for problem " + problemURI;
            LOGGER.severe("        " + msg);
            throw new RuntimeException(msg);
        }
        String geoArea = jsonArray.getJSONObject(0).getJSONObject("geoarea").getString("value");

        // Fused Node
        ArrayList<StatementType> statements = new ArrayList<StatementType>();
        // A second run reuses the node from the first one; its type, name and form statements are
        // written again in that case.
        if (fusedNode.equals("false")) {
            fusionNodeURI = kba.createIndividualURI(NS_PESCADO_INSTANCES, "fusedNode");
        } else {
            fusionNodeURI = fusedNode;
        }
        addStatementToList(statements, fusionNodeURI, RDF_TYPE, NS_PESCADO + "EnvironmentalNode");
        addStatementToList(statements, fusionNodeURI, NS_PESCADO + "hasEnvironmentalNodeConfidenceValue", "1.0" + XSD_DOUBLE);
        addStatementToList(statements, fusionNodeURI, NS_PESCADO + "hasEnvironmentalNodeName", "Fused Node" + "^^xsd:string");
        addStatementToList(statements, fusionNodeURI, NS_PESCADO + "hasEnvironmentalNodeForm", NS_PESCADO + "fusedEnvironmentalNode");
        addStatementToList(statements, geoArea, NS_PESCADO + "hasGeoAreaEnvironmentalNode", fusionNodeURI);
        // The node statements go in their own batch before the data statements.
        kbas.addABoxStatements(ontologyIdentifier, statements);

        statements = new ArrayList<StatementType>();
        // store fused data
        for (int i = 0; i < fusionResult.size(); i++) {
            FusionResult fr = fusionResult.get(i);
            String observedProperty = NS_PESCADO + fr.getType();
            String startTime = fr.getDt().getStringDate();
            // NS_PESCADO ends in '#', so element 1 is the bare type, for example "NO2".
            String[] oPArray = observedProperty.split("#");

            // The type counts as present as soon as a result exists, even if its value is rejected
            // by the checks below.
            if (missingArray.contains(oPArray[1])) {
                missingArray.remove(oPArray[1]);
            }
            String environmentalDataURI = kba.createIndividualURI(NS_PESCADO_INSTANCES, "EnvironmentalData");
            addStatementToList(statements, environmentalDataURI, RDF_TYPE, NS_PESCADO + "EnvironmentalData");
            addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasEnvironmentalDataEnvironmentalDataType", observedProperty);
            addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasEnvironmentalDataNature", environmentalDataNature);
            addStatementToList(statements, fusionNodeURI, NS_PESCADO + "hasEnvironmentalNodeEnvironmentalData", environmentalDataURI);
            addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasFromDateTime", startTime + XSD_DATE_TIME);
            // Fused values always cover one hour from their start time.
            addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasToDateTime", incTimeWithDuration(startTime, "00:01:00:00") + XSD_DATE_TIME);

            String opDataType = fr.getOpDataType();
            // Only data types containing "Value" are stored. The known lower-case names are
            // capitalised to match the ontology class names, for example "rainValue" becomes
            // "RainValue", and other names pass through unchanged.
            if (opDataType.contains("Value")) {
                if (opDataType.equals("windDirectionValue")) {
                    opDataType = "WindDirectionValue";
                } else if (opDataType.equals("rainValue")) {
                    opDataType = "RainValue";
                } else if (opDataType.equals("airPollutantValue")) {
                    opDataType = "AirPollutantValue";
                } else if (opDataType.equals("windSpeedValue")) {
                    opDataType = "WindSpeedValue";
                } else if (opDataType.equals("temperatureValue")) {
                    opDataType = "TemperatureValue";
                } else if (opDataType.equals("skyConditionValue")) {
                    opDataType = "SkyConditionValue";
                } else if (opDataType.equals("pollenValue")) {
                    opDataType = "PollenValue";
                } else if (opDataType.equals("humidityValue")) {
                    opDataType = "HumidityValue";
                } else if (opDataType.equals("pressureValue")) {
                    opDataType = "PressureValue";
                } 

                String v = fr.getValueString();
                double valueDouble = 0;
                int valueInt = 0;
                // A result whose value cannot be read as a number is logged and skipped.
                try {
                	valueDouble = fr.getValue();
                	valueInt = (int)valueDouble;
                }catch(NumberFormatException ex) {
                	LOGGER.severe("Invalid fusion value: " + v);
                	continue;
                }
                // value sanity checks:
	        	 if (opDataType.equals("WindSpeedValue") && valueDouble < 0) {
	        		 LOGGER.severe("Invalid WindSpeedValue: " + v);
	        		 continue;
	        	 }
	        	 else if (opDataType.equals("WindDirectionValue") && (valueDouble<0 || valueDouble>360)) {
	        		 LOGGER.severe("Invalid WindDirectionValue: " + v);
	        		 continue;
	        	 }
	        	 else if (opDataType.equals("RainValue") && valueDouble < 0) {
	        		 LOGGER.severe("Invalid RainValue: " + v);
	        		 continue;
	        	 }
	        	 else if (opDataType.equals("AirPollutantValue") && valueDouble < 0) {
	        		 LOGGER.severe("Invalid AirPollutantValue: " + v);
	        		 continue;
	        	 }
	        	 else if (opDataType.equals("SkyConditionValue") && (valueDouble < 0 || valueDouble > 9)) {
	        		 LOGGER.severe("Invalid SkyConditionValue: " + v);
	        		 continue;
	        	 }
	        	 else if (opDataType.equals("PollenValue") && valueDouble < 0) {
	        		 LOGGER.severe("Invalid PollenValue: " + v);
	        		 continue;
	        	 }
	        	 else if (opDataType.equals("PressureValue") && valueDouble < 0) {
	        		 LOGGER.severe("Invalid PressureValue: " + v);
	        		 continue;
	        	 }
	        	 else if (opDataType.equals("HumidityValue") && (valueDouble < 0 || valueDouble > 100)) {
	        		 LOGGER.severe("Invalid Humidity: " + v);
	        		 continue;
	        	 }
	        		 
                
                String valueURI = kba.createIndividualURI(NS_PESCADO_INSTANCES, opDataType);
                addStatementToList(statements, valueURI, RDF_TYPE, NS_PESCADO + opDataType);
                // integer-valued data types are stored as xsd:integer
                if (opDataType.contains("WindDirection") || opDataType.contains("UVIndex") || opDataType.contains("SkyCondition")) {
                    v = valueInt + XSD_INTEGER;
                }
                else {
                	v = valueDouble + XSD_DOUBLE;

                }
                LOGGER.info("Fused storeValue! " + valueURI + " value " + v + " opDataType " + opDataType + "startTime " + startTime
                        + " plus duration " + incTimeWithDuration(startTime, "00:01:00:00") + " duration " + fr.getDuration());
                addStatementToList(statements, valueURI, NS_PESCADO + "hasValueValue", v);

                // Air pollutant values also get the one-hour interval; every known type gets its
                // unit.
                if (opDataType.contains("AirPollutantValue")) {
                    addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasAirPollutantTimeInterval", NS_PESCADO + "timeInterval1h");
                    addStatementToList(statements, valueURI, NS_PESCADO + "hasUnit", NS_PESCADO + "microgramPerMeterCubed");
                } else if (opDataType.contains("WindSpeedValue")) {
                    addStatementToList(statements, valueURI, NS_PESCADO + "hasUnit", NS_PESCADO + "meterPerSecond");
                } else if (opDataType.contains("WindDirectionValue")) {
                    addStatementToList(statements, valueURI, NS_PESCADO + "hasUnit", NS_PESCADO + "degree");
                } else if (opDataType.contains("TemperatureValue")) {
                    addStatementToList(statements, valueURI, NS_PESCADO + "hasUnit", NS_PESCADO + "degreeC");
                } else if (opDataType.contains("RainValue")) {
                    addStatementToList(statements, valueURI, NS_PESCADO + "hasUnit", NS_PESCADO + "millimeterPerHour");
                } else if (opDataType.contains("SkyConditionValue")) {
                    addStatementToList(statements, valueURI, NS_PESCADO + "hasUnit", NS_PESCADO + "eights");
                } else if (opDataType.contains("PollenValue")) {
                    addStatementToList(statements, valueURI, NS_PESCADO + "hasUnit", NS_PESCADO + "grainPerMeterCubed");
                } else if (opDataType.contains("HumidityValue")) {
                    addStatementToList(statements, valueURI, NS_PESCADO + "hasUnit", NS_PESCADO + "percent");
                } else if (opDataType.contains("PressureValue")) {
                    addStatementToList(statements, valueURI, NS_PESCADO + "hasUnit", NS_PESCADO + "hectoPascal");
                }

                addStatementToList(statements, environmentalDataURI, NS_PESCADO + "hasEnvironmentalDataValue", valueURI);
            }
        }
        LOGGER.info("Number of MissingNode: " + missingArray.size());
        // Each missing property becomes a MissingData individual with weight 1.0 and the run's
        // data nature, attached to the geo area as a conclusion.
        for (int j = 0; j < missingArray.size(); j++) {
            LOGGER.info("Add MissingNode for " + missingArray.get(j));
            String missingDataNode = kba.createIndividualURI(NS_PESCADO_INSTANCES, "MissingNode");
            addStatementToList(statements, missingDataNode, RDF_TYPE, NS_PESCADO + "MissingData");
            addStatementToList(statements, missingDataNode, NS_PESCADO + "hasConclusionWeight", "1.0" + XSD_DOUBLE);
            addStatementToList(statements, missingDataNode, NS_PESCADO + "hasMissingDataEnvironmentalDataType", NS_PESCADO + missingArray.get(j));
            LOGGER.info("In store fusion alternative: environmentalDataNature: " + environmentalDataNature);
            addStatementToList(statements, missingDataNode, NS_PESCADO + "hasMissingDataEnvironmentalDataNature", environmentalDataNature);
            addStatementToList(statements, geoArea, NS_PESCADO + "hasGeoAreaConclusion", missingDataNode);
        }
        kbas.addABoxStatements(ontologyIdentifier, statements);
        if (dump.equals("true")) {
            kbas.dumpDebugInfo(ontologyIdentifier, "storeFusedDataAfter.owl");
        }
        return fusionNodeURI;
    }

    /**
     * Two queries: problem to request, then request to data nature. Both templates take the local
     * name after '#' in place of the words problemURI and requestURI. Returns the nature IRI, or
     * BOTH when the request has none, and returns null when no request is found or a query fails
     * with IOException.
     */
    private String lookForEnvironmentalDataNature(String ontologyIdentifier, String problemURI) throws PESCaDOException {
        try {
            String query = (String) this.queryProperties.get("selectProblemRequest");
            // The problem URI must contain '#'; only the local name goes into the template.
            String problemURIForQuery = problemURI.split("#")[1];
            query = query.replace("problemURI", sparqlIri(problemURIForQuery));
            String resultQuery = this.kba.executeQuery(ontologyIdentifier, query);
            LOGGER.info("Problem: " + resultQuery);
            JSONArray jsonArray = this.kba.getJSONBinding(resultQuery);

            if (jsonArray.isEmpty()) {
                String msg = "Property " + resultQuery + " not found!";
                LOGGER.severe("        " + msg);
                return null;
            }

            String requestURI = jsonArray.getJSONObject(0).getJSONObject("request").getString("value");

            // find dataNature
            String query2 = (String) this.queryProperties.get("selectEnvironmentalDataNature");
            String requestURIForQuery = requestURI.split("#")[1];
            LOGGER.info("requestURIForQuery" + requestURIForQuery);
            query2 = query2.replace("requestURI", sparqlIri(requestURIForQuery));
            LOGGER.info("Query2: " + query2);
            String resultQuery2 = this.kba.executeQuery(ontologyIdentifier, query2);
            LOGGER.info("Request: " + resultQuery2);

            JSONArray jsonArray2 = this.kba.getJSONBinding(resultQuery2);
            String dataNatureElement = "";

            // PUSH USE CASE if dataNature does not exist
            if (jsonArray2.isEmpty()) {
                // No data nature on the request selects the push use case, which fuses observed
                // and forecasted data.
                LOGGER.info("PUSH USE CASE!" + dataNatureElement);
                dataNatureElement = BOTH;
                return dataNatureElement;
            }

            dataNatureElement = jsonArray2.getJSONObject(0).getJSONObject("dataNature").getString("value");
            LOGGER.info("data nature element: " + dataNatureElement);
            return dataNatureElement;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 
     * This method looks in order to see if the request of the ontology contains
     * info for detailed
     * air quality report or check air quality limits
     * 
     * @param ontologyIdentifier
     * @param problemURI
     * @return true if the request type is a detailed air quality report or a check of air quality limits
     * @throws PESCaDOException
     */
    private boolean lookForRequestType(String ontologyIdentifier, String problemURI) throws PESCaDOException {
        // Reads the raw query text instead of JSON bindings: it takes the text from the first
        // "value", splits it on double quotes and uses piece 2. For text such as value": "…#r1"
        // the pieces are value, ": ", then the URI.
        try {
            String resultQuery;
            String query = (String) this.queryProperties.get("selectProblemRequest");
            String problemURIForQuery = problemURI.split("#")[1];
            query = query.replace("problemURI", sparqlIri(problemURIForQuery));
            resultQuery = this.kba.executeQuery(ontologyIdentifier, query);

            String scndpart = resultQuery.substring(resultQuery.indexOf("value"));
            String[] resultArray = scndpart.split("\"");
            String requestURI;
            if (resultArray.length > 2) {
                requestURI = resultArray[2];
            } else {
                throw PESCaDOExceptionEx.with("Error checking ontology for request URI", "", "FS", null);
            }

            String query2 = (String) this.queryProperties.get("selectRequestType");
            String requestURIForQuery = requestURI.split("#")[1];
            query2 = query2.replace("requestURI", sparqlIri(requestURIForQuery));
            String resultQuery2 = this.kba.executeQuery(ontologyIdentifier, query2);

            String scndpart2 = resultQuery2.substring(resultQuery2.indexOf("value"));

            // A substring match on the raw result text of the request-type query.
            if (scndpart2.contains("DetailedAirQualityReport")) {
                return true;
            } else if (scndpart2.contains("CheckAirQualityLimits")) {
                return true;
            } else {
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /** Get the readable name of the feature of interest. */
    private static String getFeatureName(String foi, Map<String, AbstractFeatureType> fois) {
        AbstractFeatureType featureType = fois.get(foi);
        if (featureType == null) {
            return null;
        }

        List<JAXBElement<CodeType>> nameElement = featureType.getNameElement();
        if (nameElement == null || nameElement.isEmpty()) {
            LOGGER.severe("        No name for feature '" + foi + "' found.");
            return null;
        }

        return nameElement.get(0).getValue().getValue();
    }

    /** Increment time string by one hour */
    public static String incTime(String startTime) {
        Matcher matcher = DATETIMEPATTERN.matcher(startTime.replace("Z", "+00:00"));
        matcher.matches();
        int year = Integer.parseInt(matcher.group(1));
        int month = Integer.parseInt(matcher.group(2));
        int date = Integer.parseInt(matcher.group(3));
        int hourOfDay = Integer.parseInt(matcher.group(4));
        int minute = Integer.parseInt(matcher.group(5));
        int second = Integer.parseInt(matcher.group(6));
        int millisecond = Integer.parseInt(matcher.group(8));
        String sign = matcher.group(12);
        int timeZoneHours = Integer.parseInt(matcher.group(13));
        int timeZoneMinutes = Integer.parseInt(matcher.group(14));
        String timeZone = matcher.group(11);

        StringBuilder timeZoneID = new StringBuilder("GMT").append(sign);
        String h = Integer.toString(timeZoneHours);
        if (h.length() == 1) {
            timeZoneID.append('0').append(h);
        }
        String m = Integer.toString(timeZoneMinutes);
        if (m.length() == 1) {
            timeZoneID.append('0').append(m);
        }

        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timeZoneID.toString()));
        c.set(year, month - 1, date, hourOfDay, minute, second);
        c.set(Calendar.MILLISECOND, millisecond);
        // The hour is added in the input's offset, and the original offset text of group 11 is
        // appended to the formatted result.
        c.add(Calendar.HOUR_OF_DAY, 1);

        Date time = c.getTime();
        String datetime = DateAccessor.format(time, 3);
        return datetime + timeZone;
    }

    /** Increment time string by specified duration (DAYS:HOURS:MINS:SECS) */
    public static String incTimeWithDuration(String startTime, String duration) {
        Matcher matcher = DATETIMEPATTERN.matcher(startTime.replace("Z", "+00:00"));
        matcher.matches();
        String sign = matcher.group(12);
        int timeZoneHours = Integer.parseInt(matcher.group(13));
        int timeZoneMinutes = Integer.parseInt(matcher.group(14));
        String timeZone = matcher.group(11);

        StringBuilder timeZoneID = new StringBuilder("GMT").append(sign);
        String h = Integer.toString(timeZoneHours);
        if (h.length() == 1) {
            timeZoneID.append('0').append(h);
        }
        String m = Integer.toString(timeZoneMinutes);
        if (m.length() == 1) {
            timeZoneID.append('0').append(m);
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timeZoneID.toString()));
        try {
            // The absolute start instant comes from DateAccessor; if parsing fails the error is
            // logged and the calendar keeps its initial current time.
            Timestamp startTimeIso = DateAccessor.parseISO(startTime);
            long millisStart = startTimeIso.getTime();
            c.setTimeInMillis(millisStart);
        } catch (ParseException e) {
            LOGGER.severe("Error parsing time");
            e.printStackTrace();
        }
        c.getTime();
        // Each non-"00" field is added to the calendar, so "00:07:59:59" adds 59 seconds, 59
        // minutes and 7 hours, 7:59:59 in total.
        String[] durationArray = duration.split(":");

        if (!durationArray[3].equals("00")) {
            int dur4 = new Integer(durationArray[3]);
            c.add(Calendar.SECOND, dur4);
        }

        if (!durationArray[2].equals("00")) {
            int dur3 = new Integer(durationArray[2]);
            c.add(Calendar.MINUTE, dur3);
        }

        if (!durationArray[1].equals("00")) {
            int dur2 = new Integer(durationArray[1]);
            c.add(Calendar.HOUR_OF_DAY, dur2);
        }

        if (!durationArray[0].equals("00")) {
            int dur1 = new Integer(durationArray[0]);
            // Days are added as calendar days in the offset's zone.
            c.add(Calendar.DAY_OF_MONTH, dur1);
        }

        Date time = c.getTime();
        String datetime = DateAccessor.format(time, 3);

        return datetime + timeZone;
    }

    /**
     * Runs readCapabilities off the constructor thread, which lets the constructor finish even
     * while the data retrieval service is unreachable.
     */
    private void retrieveCapabilities() {
        new Thread(new Runnable() {
            public void run() {
                readCapabilities();
            }
        }).start();
    }

    /** Read capabilities. */
    void readCapabilities() {
        LOGGER.fine("in readCapabilities");
        try {
            Capabilities capabilities = this.sosClient.getCapabilities();
            LOGGER.info("Capabilities are received");
            Contents contents = capabilities.getContents();
            LOGGER.info("Analyze offerings:");
            // Cleared and refilled under the lock, so fuseData's emptiness check and getOfferings
            // see either the old or the complete new map.
            synchronized (offerings) {
                offerings.clear();
                for (ObservationOfferingType offering : contents.getObservationOfferingList().getObservationOffering()) {
                    String dataType = offering.getId();
                    LOGGER.info("dataType " + "offeringid: " + dataType);
                    Collection<String> properties = new ArrayList<String>();
                    offerings.put(dataType, properties);
                    LOGGER.info("number of observedProp " + offering.getObservedProperty().size());
                    for (PhenomenonPropertyType op : offering.getObservedProperty()) {
                        // These hrefs are the property names that retrieveData matches against its
                        // dotted, hash and bare forms.
                        properties.add(op.getHref());
                    }
                }
            }
            // Read after the offerings; until then retrieveData uses the 1.0.0 default.
            serviceIdentificationType = capabilities.getServiceIdentification().getServiceTypeVersion();
            LOGGER.info("SOS Type: " + serviceIdentificationType.toString());
        } catch (Throwable t) {
            t.printStackTrace();
            LOGGER.log(Level.WARNING, "Could not retrieve offerings from DRS. Retrying ...", t);
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                LOGGER.log(Level.SEVERE, "Sleep for retry interrupted.", e);
            }
            readCapabilities();
            return;
        }
        // Describe Sensor All, the result replaces the stored node database
        try {
            LOGGER.info("DescribeSensor -all...");
            // Requests may already run before this finishes, because offerings is filled first; a
            // failure keeps the database loaded at startup.
            ArrayList<String> response = callDescribeSensorAllNew();
            LOGGER.info("Storing retrieved information...");
            this.DB.replaceAndStore(response);
        } catch (Exception e) {
            LOGGER.info("DESCRIBE SENSOR-ALL FAILED! Previously stored database is used instead.");
            e.printStackTrace();
        }
        LOGGER.info("Fusion service is ready.");
    }

    /**
     * Issues one GetObservation per content string of each parameter, limited to the polygon
     * (after enlargement) and the time range of the given data nature. Results are keyed by
     * offering local name, so a later content string of the same offering replaces the earlier
     * result.
     */
    protected Map<String, ObservationCollectionType> retrieveData(Parameters params, List<ParameterType> racsParameters, String environmentalDataNature)
            throws IOException, OWSException, PESCaDOException {
        String type = "";
        if (serviceIdentificationType != null) {
            type = serviceIdentificationType.toString();
        }
        else {
        	// Until capabilities are read, 1.0.0 is assumed, which selects the single-colon CRS
        	// URN.
        	type = "1.0.0"; // if serviceIdentificationType is null
        }
        String srsName = null;
        // The version list's text is searched, so "2.0.0" anywhere in it selects the double-colon
        // URN form.
        if (type.contains("2.0.0")) {
            srsName = "urn:ogc:def:crs:EPSG::4326";
        } else {
            srsName = "urn:ogc:def:crs:EPSG:4326";
        }

        // Enlarges the polygon of the same Parameters object in place, so calculateFusion later
        // computes its centre from the enlarged rectangle too.
        params = this.getModifiedParams(params);
        BinarySpatialOpType cp = GMLHelper.containsPolygon(srsName, params.getPolygon());
        String start = params.getStartDateTime(environmentalDataNature);
        String end = params.getEndDateTime(environmentalDataNature);

        LOGGER.info("RetrieveData :::::::::::::::::::::::::: " + "startTime "
                + start + " endTime " + end);

        GetObservation.EventTime eventTime = SOSClient.createDuringTimeRestriction(start, end, true);
        Map<String, ObservationCollectionType> result = new HashMap<String, ObservationCollectionType>();

        Iterator<ParameterType> racsParamIterator = racsParameters.iterator();
        // A snapshot copy, so the capabilities thread can refill the shared map during the loop.
        Map<String, Collection<String>> offerings = getOfferings();

        while (racsParamIterator.hasNext()) {
            ParameterType paramType = racsParamIterator.next();
            String offering = paramType.getProperty();
            LOGGER.info("offering: " + offering);

            String offeringWNS = "";
            // Uses the local name after '#' when present; otherwise the whole string is the
            // offering id.
            String[] oA = offering.split("#");
            if (oA.length > 1) {
                offeringWNS = oA[1];
            } else {
                offeringWNS = oA[0];
            }

            Collection<String> availableProperties = offerings.get(offeringWNS);
            LOGGER.info("avProp: " + availableProperties);

            // Each content entry is a string of space-separated property IRIs.
            List<Object> obspropv = paramType.getContent();

            for (Iterator<Object> obsiterator = obspropv.iterator(); obsiterator
                    .hasNext();) {
                String obsproperties = (String) obsiterator.next();

                LOGGER.info("obsprop: " + obsproperties);
                String[] obspropArray = obsproperties.split(" ");
                Collection<String> properties = new ArrayList<String>();
                for (String element : obspropArray) {
                    if (availableProperties != null) {
                        String propertiesWNS = "";
                        String[] pA = element.split("#");
                        if (pA.length > 1) {
                            propertiesWNS = pA[1];

                        } else {
                            propertiesWNS = pA[0];
                        }
                        String propertiesDot = propertiesWNS + OBSERVED_PROPERTY_EXACT;
                        String propertiesFence = propertiesWNS + OBSERVED_EXACT;

                        // For property NO2: if "NO2.observed.exact" is offered, that is requested;
                        // if "NO2#observed#exact" is offered, "NO2#forecasted#exact" is requested
                        // for the forecasted nature; if only "NO2" is offered, the dotted form is
                        // requested.
                        if (availableProperties.contains(propertiesDot)) {
                            properties.add(propertiesDot);
                        } else if (availableProperties.contains(propertiesFence)) {
                            // Needs a nature containing '#'; the push path always passes OBSERVED
                            // or FORECASTED, never BOTH.
                            propertiesFence = propertiesWNS + "#" + environmentalDataNature.split("#")[1] + "#" + EXACT;
                            properties.add(propertiesFence);
                        } else {
                            if (availableProperties.contains(propertiesWNS)) {
                                properties.add(propertiesDot);
                            } else {
                                LOGGER.info(" G   No data for related aspect '" + offering + "' property '" + propertiesWNS + "'available.");
                            }
                        }
                    } else {
                        LOGGER.info("    No data for related aspect '" + offering
                                + "'available.");
                    }
                } // end of obsprop inner loop
                // No request is sent when none of the listed properties is offered.
                if (properties.isEmpty()) {
                    LOGGER.info("   properties EMPTY!!!!!!!!!! ");
                } else {

                    LOGGER.info("    Retrieving data for related aspect: " + offering);
                    result.put(offeringWNS, sosClient.getObservation(srsName, offeringWNS, properties, null, SpatialOperatorNameType.INTERSECTS, cp, Collections.singleton(eventTime), null));
                }
            }// end of obsIterator
        } // end of outer loop

        return result;
    }



	/**
	 * Applies the same three matching forms as retrieveData, but collects the bare local names
	 * that are available, for example "NO2". The store methods use this list to find requested
	 * properties without data. A property listed twice appears twice.
	 */
	private static List<String> createObservedPropertyArray(List<ParameterType> racsParameters) {
		List<String> properties = new ArrayList<String>();
		for (ParameterType paramType : racsParameters) {
            String offering = paramType.getProperty();

            LOGGER.info("offering: " + offering);

            String[] oA = offering.split("#");
            String offeringWNS = oA.length > 1 ? oA[1] : oA[0];

            Collection<String> availableProperties = offerings.get(offeringWNS);
            if (availableProperties == null) {
                continue;
            }

            List<Object> obspropv = paramType.getContent();
            for (int j = 0; j < obspropv.size(); j++) {
                String obsproperties = (String) obspropv.get(j);
                for (String element : obsproperties.split(" ")) {
                    String[] pA = element.split("#");
                    String propertiesWNS = pA.length > 1 ? pA[1] : pA[0];
                    String propertiesDot = propertiesWNS + OBSERVED_PROPERTY_EXACT;
                    String propertiesFence = propertiesWNS + OBSERVED_EXACT;

                    if (availableProperties.contains(propertiesDot)) {
                        properties.add(propertiesWNS);
                    } else if (availableProperties.contains(propertiesFence)) {
                        properties.add(propertiesWNS);
                    } else if (availableProperties.contains(propertiesWNS)) {
                        properties.add(propertiesWNS);
                    } else {
                        LOGGER.info(" G   No data for related aspect '" + offering + "' property '" + propertiesWNS + "'available.");
                    }

                }
            }
        }
		return properties;
	}

    /**
     * Creates a station node on the geo area only when some row is an AirPollutantValue that is
     * not "noData" and has one of the six supported durations. Returns its URI, or "false" when no
     * row qualifies.
     */
    private String createExceedanceEnvironmentalNode(String ontologyIdentifier, KnowledgeBaseAccessService kbas, String[][] parse_Result, String geoArea) {
        boolean checkForExceedanceValues = false;
        // Look for evidence of exceedance values and only then create a
        // stationNode
        for (int j = 0; j < parse_Result.length; j++) {
            String[] pElement = parse_Result[j];
            String exceedanceValue = pElement[3];
            if (exceedanceValue.equals("noData")) {
                continue;
            }
            String opDataType = pElement[4];
            if (!opDataType.contains("AirPollutantValue")) {
                continue;
            }
            String duration = pElement[5];
            if (duration.equals("00:00:59:59") || duration.equals("00:01:00:00") || duration.equals("00:07:59:59")
                    || duration.equals("00:08:00:00") || duration.equals("00:23:59:59") || duration.equals("01:00:00:00")) {
                LOGGER.info("HUHUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUU " + duration);
                checkForExceedanceValues = true;
                break;
            }
        }

        String exceedanceNodeURI = "false";

        if (checkForExceedanceValues) {

            exceedanceNodeURI = kba.createIndividualURI(NS_PESCADO_INSTANCES, "stationNode");
            ArrayList<StatementType> statements = new ArrayList<StatementType>();

            addStatementToList(statements, exceedanceNodeURI, RDF_TYPE, NS_PESCADO + "EnvironmentalNode");
            addStatementToList(statements, exceedanceNodeURI, NS_PESCADO + "hasEnvironmentalNodeConfidenceValue", "1.0" + XSD_DOUBLE);
            addStatementToList(statements, exceedanceNodeURI, NS_PESCADO + "hasEnvironmentalNodeName", "Station Node" + "^^xsd:string");
            addStatementToList(statements, exceedanceNodeURI, NS_PESCADO + "hasEnvironmentalNodeForm", NS_PESCADO + "stationEnvironmentalNode");
            addStatementToList(statements, geoArea, NS_PESCADO + "hasGeoAreaEnvironmentalNode", exceedanceNodeURI);

            kbas.addABoxStatements(ontologyIdentifier, statements);
        }
        return exceedanceNodeURI;
    }


    /**
     * A copy made under the lock; the property collections inside are the same objects as in the
     * shared map.
     */
    private static Map<String, Collection<String>> getOfferings() {
        synchronized (offerings) {
            return new HashMap<String, Collection<String>>(offerings);
        }
    }

    /** Percent-encodes the characters that are not allowed inside a SPARQL IRI reference. */
    private static String sparqlIri(String value) {
        // Characters up to 0x20 (controls and space) and the listed delimiters become %XX, for
        // example "a b" becomes "a%20b"; all other characters, non-ASCII included, pass through
        // unchanged.
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c <= 0x20 || "<>\"{}|^`\\".indexOf(c) >= 0) {
                sb.append('%').append(String.format("%02X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The object may be an IRI or a literal carrying an ^^xsd suffix; the string is stored as
     * given.
     */
    private static void addStatementToList(ArrayList<StatementType> statements, String subject, String predicate, String object) {
        StatementType statement = new StatementType();
        statement.setSubject(subject);
        statement.setPredicate(predicate);
        statement.setObject(object);
        statements.add(statement);
    }

    /**
     * Combine input data from various sources for the requested time range and the
     * environment of interest.
     * 
     * @param parsed_data data retrieved from the DRS
     * @param params request parameters (polygon, time range)
     * @param ontologyIdentifier
     * @param problemURI
     * @return fused data
     * @throws ParseException
     */
    private ArrayList<FusionResult> calculateFusion(String[][] parsed_data, Parameters params, String ontologyIdentifier, String problemURI)
            throws ParseException {
        Benchmark benchmarkFusionAlg = new Benchmark();

        LOGGER.info("Fusion  phase 1: Boundary coordinates modification and mask loading...");
        String envOfInt = "";
        try {
            // An IOException leaves the environment of interest empty, which falls through to the
            // map lookup below; a missing geo area throws a RuntimeException.
            envOfInt = getEnvironmentOfInterest(ontologyIdentifier, problemURI);
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        double maxlat = -90;
        double minlat = 90;
        double maxlon = -90;
        double minlon = 90;

        Datetime startDate = null;
        Datetime endDate = null;

        double centlat = 0.0;
        double centlon = 0.0;

        String dateStart = "";
        String dateEnd = "";
        int timeZone = 0;

        // If the dates cannot be parsed, startDate and endDate stay null and every observation
        // time is converted with offset 0.
        try {
            dateStart = params.getStartDateTime();
            dateEnd = params.getEndDateTime();
            startDate = new Datetime(dateStart);
            endDate = new Datetime(dateEnd);
            timeZone = startDate.timeZone;
            String temp = "Date test: " + startDate.getStringDate() + "\t" + endDate.getStringDate() + timeZone;
            this.fsDump.add(temp);
            System.out.println(temp);
        } catch (Exception e1) {
            System.err.println("ERROR: Parameter dates could not be parsed! => UTC-0 is the common time zone");
        }

        // The polygon is a flat list of alternating coordinates, latitude at even and longitude at
        // odd indices.
        List<Double> polyCoords = params.getPolygon();
        double index2 = 0.0;
        for (int i = 0; i < polyCoords.size(); i++) {
            double coordinate = polyCoords.get(i);
            if (i % 2 == 0) { // even => lat
                centlat += coordinate;
                if (coordinate > maxlat) {
                    maxlat = coordinate;
                }
                if (coordinate < minlat) {
                    minlat = coordinate;
                }
                index2++;
            }
            else { // odd => lon
                centlon += coordinate;
                if (coordinate > maxlon) {
                    maxlon = coordinate;
                }
                if (coordinate < minlon) {
                    minlon = coordinate;
                }
            }
        } // end of for coordinate loop
        // The centre is the plain average over all listed vertices, so a closing vertex that
        // repeats the first one is counted twice; an empty polygon gives NaN.
        centlat = centlat / index2;
        centlon = centlon / index2;
        System.out.println("Centerpoint " + centlat + ", " + centlon);
        System.out.println("max/min boundaries :" + minlat + ", " + minlon + " - " + maxlat + ", " + maxlon);

        double[] boundaries = new double[4];
        boundaries[0] = minlon;
        boundaries[1] = maxlon;
        boundaries[2] = minlat;
        boundaries[3] = maxlat;

        LOGGER.info("Fusion phase 2 - structured dataPack instance creation...'");
        ArrayList<Observation> obs = new ArrayList<Observation>();

        for (int i = 0; i < parsed_data.length; i++) { // Create Observation
                                                       // Objects and assign
                                                       // info from parsed_data
                                                       // to Observations
            String type = parsed_data[i][0];
            String ID = parsed_data[i][1];

            // Store a (non-changing) date string for performance assessment
            Datetime dt = new Datetime(parsed_data[i][2]);
            String originalDate = dt.getStringDate();
            // Store dt hour counter before time zone alignment
            long origH = dt.hourCounter;

            // Each observation is shifted by the offset of the request start, so all times share
            // one reference.
            dt.convertToGMT(timeZone);
            // data time sanity check!
            try {
                // Keeps observations up to 24 hours outside the range: with start counter 1000 and
                // end counter 1036, counters 976 to 1060 are kept.
                if (dt.hourCounter > endDate.hourCounter + 24 || dt.hourCounter < startDate.hourCounter - 24) {
                    System.out.println("Rejected observation due to date: " + dt.getStringDate() + ", h_orig=" + origH + ", h=" + dt.hourCounter);
                    System.out.println("End: " + endDate.getStringDate() + ", h=" + endDate.hourCounter);
                    continue;
                }
            }
            catch (NullPointerException e) {
            	// start or end date could not be parsed: no date check
            }

            double value = 0.0;
            String opDataType = parsed_data[i][4];
            // A non-numeric value is treated as a rating name and converted through the ontology
            // bounds; the data type then becomes the row type plus "Value".
            try {
                value = Double.valueOf(parsed_data[i][3]);
            }
            catch (NumberFormatException e) {
            	try {
            	// Try performing rating - conversion:
                    
            		System.out.println("Trying rating conversion..." + parsed_data[i][3]);
            		// convertions could return null for some of ratings
                    Double converted = convertRatingToValue(ontologyIdentifier, parsed_data[i][3]);
                    if (converted == null) {
                    	System.out.println("Conversion returned null... skipped.");
                    	continue;
                    }
                    else {
                    	value = converted;
                    	opDataType = type + "Value";
                    }
                }
                catch (Exception ex) {
                    System.out.println("FS parsing: NotDouble - " + parsed_data[i][3] + "... skipped.");
                    continue;
                }
            }

            // The duration is turned into hours and clamped to 1..24, ignoring seconds:
            // "00:07:59:59" gives 7 + 59/60 = 7.98, and "00:00:59:59" gives 0.98, which becomes 1.
            // A single token such as "8" is read as hours, and a non-number keeps 1.0.
            String duration = parsed_data[i][5];
            double durationDouble = 1.0;
            String[] durTokens = duration.split(":");
            try {
                int durDays = Integer.valueOf(durTokens[0]);
                int durHours = Integer.valueOf(durTokens[1]);
                int durMins = Integer.valueOf(durTokens[2]);
                durationDouble = (durDays * 24) + durHours + ((double) durMins / 60.0);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                System.out.println("Bad duration? " + duration + "  assumed to be hours.");
                int durHours = Integer.valueOf(durTokens[0]);
                durationDouble = durHours;
            }
            catch (NumberFormatException ex) {
                System.out.println("Duration parsing: was not a number.");
            }
            // duration is limited to 24 hours
            if (durationDouble > 24) {
                durationDouble = 24;
            }
            // if durationDouble is below 1 hour
            if (durationDouble < 1) {
                durationDouble = 1;
            }

            // exctract matching base_var with data type and the value / info
            // computations
            double d_offset = 0.0;
            int t_offset = 0;
            boolean isForecasted = false;
            // Sensors without exact coordinates in the node database are handled as forecast or
            // model output, with a distance offset of 3 and a time offset of 2.
            boolean hasExactCoords = this.DB.hasExactCoords(ID);

            // Check for forecast or model:
            if (hasExactCoords == false) {
                isForecasted = true;
                d_offset = 3.0;
                t_offset = 2;
            }
            double baseVar = this.DB.getBaseVar(ID, type, t_offset, durationDouble, isForecasted);

            double lat, lon;

            // Rows from parse_retrieveData have six fields, so this lookup fails and coordinates
            // come from the node database. If the sensor is unknown there too, the polygon centre
            // is used with a distance offset of 5 and the forecasted flag set.
            try {
                lat = Double.valueOf(parsed_data[i][6]);
                lon = Double.valueOf(parsed_data[i][7]);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                try {
                    lat = this.DB.getLatitude(ID);
                    lon = this.DB.getLongitude(ID);
                }
                catch (Exception ex) {
                    lat = centlat;
                    lon = centlon;
                    d_offset = 5.0;
                    isForecasted = true;
                    System.out.println("Coordinates evaluation from parsed data AND describe sensor both FAILED => polygon center + penalty used instead.");
                }
            }

            // Obtain relevant environment profile, if not forecast
            // (default):
            Env forcedEnv = new Env("vb");
            try {
                if (isForecasted == false) {
                    forcedEnv = maps.getEnvironment(lat, lon, Options.profRadius);
                }
            }
            catch (Exception exp) {
                System.err.println("Could not retrieve Environment from mapPack.");
                forcedEnv = new Env("vb");
            }

            Observation ob = new Observation(type, ID, lat, lon, dt, value, baseVar, isForecasted, forcedEnv, d_offset, t_offset, opDataType, durationDouble);
            obs.add(ob);
            String temp = "OBSERVATION ADDED :" + type + " " + ID + " " + lat + " " + lon + " " + dt.getStringDate() + " (" + originalDate + ")"
                    + ",val " + value + ",bV " + baseVar + ",isM " + isForecasted + ",d_off " + d_offset + ",dur" + durationDouble + ",exProf "
                    + forcedEnv.exProfile;
            this.fsDump.add(temp);
        } // for each observation-loop ends here

        // Pollutants that no observation supplies are filled from AirMerge averages near the
        // centre at the start time.
        obs = addAirPollutantDataFromAirMerge(obs, startDate, centlat, centlon);

        System.out.println("dataPack initalization...");
        DataPack datapack = new DataPack(obs);

        LOGGER.info("Fusion phase 3 - Fusion iteration over types and timestamps...");
        Ensemble ens = new Ensemble(datapack, this.DB, this.maps);

        // time increment of 1 hour
        int timeIncrement = 1;

        
        Env centerEnv = null;
        // EOI selection...
        if (envOfInt != null) {
            this.fsDump.add("EOI selected: " + envOfInt);
            if (envOfInt.contains("traffic") || envOfInt.contains("Traffic")) {
                centerEnv = new Env("Ht");
            }
            else if (envOfInt.contains("background") || envOfInt.contains("Background")) {
                centerEnv = new Env("mb");
            }
            else if (envOfInt.contains("park") || envOfInt.contains("Park")) {
                centerEnv = new Env("vb");
            }
            else {
                this.fsDump.add("EOI not selected... evaluating... ");
                centerEnv = maps.getEnvironment(centlat, centlon, Options.profRadius);
                
            }
        }
        else {
            this.fsDump.add("EOI not selected... evaluating... ");
            centerEnv = maps.getEnvironment(centlat, centlon, Options.profRadius);
        }

        String temp = centlat + ";" + centlon + ";" + centerEnv.getSummary();
        this.fsDump.add(temp);

        // One result per type and hour from startDate to endDate at the polygon centre.
        ArrayList<FusionResult> frList = ens.getCompleteFusionResult(centlat, centlon, timeIncrement, centerEnv, startDate, endDate);
        this.fsDump.add("===fused values for the selected environment======");
        FusionResult fr;
        for (int i = 0; i < frList.size(); i++) {
            fr = frList.get(i);
            String temp3 = fr.getType() + "\t" + fr.getValue() + "\t" + fr.getDt().getStringDate() + "\t" + fr.getOpDataType();
            this.fsDump.add(temp3);
        }

        LOGGER.info("Fusion phase 4 - Dump performance evaluation data to file...");
        ens.dumpObsToFile();

        LOGGER.info("Fusion phases - DONE!");
        LOGGER.info(benchmarkFusionAlg.printResults());

        // Add the UI string of the fused data to the dump
        String temp2 = getFusionResultListForUI(frList);
        this.fsDump.add("=====retuned String ========");
        this.fsDump.add(temp2);

        // The log is written out and cleared, so only lines added after this point stay in fsDump
        // for the rest of the request.
        ens.dumpALtoFile(this.fsDump);
        this.fsDump.clear();

        return frList;
    }

    /**
     * Flattens every value of every observation into a row of six strings: 0 property local name,
     * 1 procedure href, 2 time, 3 value text, 4 data type and 5 duration. Observations without
     * content and values whose feature has no name are skipped.
     */
    String[][] parse_retrieveData(Map<String, ObservationCollectionType> data) throws ParseException {
        ArrayList<String[]> al = new ArrayList<String[]>();

        // Iterate over data received from DRS
        for (Map.Entry<String, ObservationCollectionType> e : data.entrySet()) {
            ObservationCollectionType oct = e.getValue();
            List<ObservationPropertyType> member = oct.getMember();
            LOGGER.info("    Reading data from " + member.size() + " observations.");
            for (ObservationPropertyType type : member) {
            	
                // for each observation
                ObservationType observation = type.getObservation();
                LOGGER.info("observation " + observation);

                
                if (observation == null) {
                    continue;
                }

                // There is a further iteration needed before the results can be parsed out:
                Map<String, AbstractFeatureType> fois = SOSClient.parseFeaturesOfInterest(observation);
                Vector<ValueBlockElement>resultValues = SOSClient.parseResultValues2ndPrototype(observation);

                for (Enumeration<ValueBlockElement> rvEnum = resultValues.elements(); rvEnum.hasMoreElements();) {
                    ValueBlockElement ele = rvEnum.nextElement();
                    String foiName = getFeatureName(ele.getFeature(), fois);
                    if (foiName == null) {
                    	LOGGER.info("FOI NULL !!!!!!!!!!!!!!!!!!!!!");
                        continue;
                    }

                    String time = ele.getTime();

                    // each single obs and proper duration-value pairs:
                    List<ValueAndDuration> valDurList =  ele.getValDurList();
                    Iterator<ValueAndDuration> valDurIterator = valDurList.iterator();
                    while (valDurIterator.hasNext()){
                        ValueAndDuration valDur = valDurIterator.next();
                        String observedProperty = valDur.getFieldName();
                        String duration = valDur.getDuration();
                        Object value = valDur.getValue();

                        // Field names are "<property>_<dataType>", for example
                        // "NO2_airPollutantValue" gives property NO2 and data type
                        // airPollutantValue; a name without '_' fails here.
                        String[] oPArray = observedProperty.split("_");
                        observedProperty = NS_PESCADO + oPArray[0];
                        
                        String opDataType = oPArray[1];
                        String href = type.getObservation().getProcedure().getHref();
                        String temp = "Reading data: " + "" + foiName + " " + time + " " + href + " " + duration + " " + value.toString() + " " + opDataType;
                        this.fsDump.add(temp);


                        String[] dataline = new String[6];
                        // Splitting the namespaced property on '#' gives the ontology base and the
                        // local name, and the local name becomes dataline[0].
                        StringTokenizer st = new StringTokenizer(observedProperty, "#");
                        String[] tokenizedProperty = new String[2];
                        int i = 0;
                        while (st.hasMoreTokens()) {
                            String token = st.nextToken();
                            tokenizedProperty[i] = token;
                            i++;
                        }

                        dataline[0] = tokenizedProperty[1];
                        dataline[1] = href;
                        dataline[2] = time;
                        dataline[3] = value.toString();
                        dataline[4] = opDataType;
                        dataline[5] = duration;

                        al.add(dataline);
                    }


                    
                }
            }
        }
        
        int len = al.size();
        String[][] parsed_data = new String[len][6];
        // The rows are copied into a sized array that every later step indexes by position.
        al.toArray(parsed_data);

        return parsed_data;
    }

    @SuppressWarnings("unused")
    private ArrayList<String> callDescribeSensorNew(String ID) {
        ArrayList<String> sensorResponse = new ArrayList<String>();
        String describeSensorResponse = "";
        try {
            describeSensorResponse = this.sosClient.describeSensor(ID);
        }
        catch (OWSException e) {
            e.printStackTrace();
        }
        InputSource s = new InputSource(new StringReader(describeSensorResponse));
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // no external entities from the remote response
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(s);
            doc.getDocumentElement().normalize();

            NodeList nodeLst = doc.getElementsByTagName("identifier");
            for (int i = 0; i < nodeLst.getLength(); i++) {
                Node fstNode = nodeLst.item(i);
                if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
                    try {
                        Element fstElmnt = (Element) fstNode;
                        NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("value");
                        Element fstNmElmnt = (Element) fstNmElmntLst.item(0);
                        NodeList fstNm = fstNmElmnt.getChildNodes();
                        String item = fstNm.item(0).getNodeValue();
                        sensorResponse.add(item);
                    }
                    catch (NullPointerException e) {
                        String item = "";
                        sensorResponse.add(item);
                    }
                }
            }

            NodeList nodeLst_imprec = doc.getElementsByTagName("swe:value");
            for (int i = 0; i < nodeLst_imprec.getLength(); i++) {
                Node fstNode = nodeLst_imprec.item(i);
                String apu = fstNode.getTextContent();
                sensorResponse.add(apu);
            }
            return sensorResponse;
        }
        catch (Exception e)

        {
            e.printStackTrace();
        }
        return sensorResponse;
    }

    /**
     * Turns the describe-sensor "all" response into one line per System element: two identifiers,
     * two more identifiers or "-" when fewer than four exist, then five values from the
     * capabilities and position blocks, each followed by ';'. Any exception is thrown on as an
     * IllegalStateException, so that the caller keeps its database.
     */
    public synchronized ArrayList<String> callDescribeSensorAllNew() {

        ArrayList<String> results = new ArrayList<String>();

        String describeSensorResponse = "";

        try {
            describeSensorResponse = this.sosClient.describeSensor("all");
        }
        catch (OWSException e) {
            e.printStackTrace();
        }

        InputSource s = new InputSource(new StringReader(describeSensorResponse));
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // no external entities from the remote response
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(s);
            doc.getDocumentElement().normalize();
            System.out.println("Root element " + doc.getDocumentElement().getNodeName());

            // Systems... sensors = the info-pieces...
            NodeList nodeLst = doc.getElementsByTagName("System");
            System.out.println("Information of identifiers (list length = " + nodeLst.getLength());

            for (int i = 0; i < nodeLst.getLength(); i++) {
                Node fstNode = nodeLst.item(i);
                NodeList systemChilds = fstNode.getChildNodes();

                // Children are taken by position, and DOM child lists include whitespace text
                // nodes, so indices 3, 7 and 11 depend on the exact layout of the response.
                Node id = systemChilds.item(3);
                ArrayList<String> idArr = new ArrayList<String>();
                Element idEle = (Element) id;
                NodeList ids = idEle.getElementsByTagName("value");
                for (int z = 0; z < ids.getLength(); z++) {
                    Node singleId = ids.item(z);
                    String apu = singleId.getTextContent();
                    idArr.add(apu);
                }

                ArrayList<String> otherArr = new ArrayList<String>();
                Node cap = systemChilds.item(7);
                Element capEle = (Element) cap;
                NodeList caps = capEle.getElementsByTagName("swe:value");
                for (int z = 0; z < caps.getLength(); z++) {
                    Node singleCap = caps.item(z);
                    String apu = singleCap.getTextContent();
                    otherArr.add(apu);
                }
                Node pos = systemChilds.item(11);
                Element posEle = (Element) pos;
                NodeList poss = posEle.getElementsByTagName("swe:value");
                for (int z = 0; z < poss.getLength(); z++) {
                    Node singlePos = poss.item(z);
                    String apu = singlePos.getTextContent();
                    otherArr.add(apu);
                }

                // Couple of catches need for imprecise locations
                String disc1 = "-";
                String disc2 = "-";

                if (idArr.size() >= 4) {
                    disc1 = idArr.get(2);
                    disc2 = idArr.get(3);
                }

                // Line to be stored to file/ buffer
                String line = idArr.get(0) + ";" + idArr.get(1) + ";" + disc1 + ";" + disc2 + ";" + otherArr.get(0) + ";" + otherArr.get(1) + ";"
                        + otherArr.get(2) + ";" + otherArr.get(3) + ";" + otherArr.get(4) + ";";
                results.add(line);
            }

            return results;
        }
        catch (Exception e)

        {
            throw new IllegalStateException("DescribeSensor all could not be read", e);
        }
    }

    /**
     * Enlarges the polygon in place when its bounding box is smaller than minAreaInKM2 and returns
     * the same Parameters object. The replacement is a closed rectangle of five vertices.
     */
    public Parameters getModifiedParams(Parameters params) {
        this.fsDump.add("====Params manipulation=====");
        double maxlat = -90;
        double maxlon = -90;
        double minlat = 90;
        double minlon = 90;
        List<Double> polyCoords = params.getPolygon();
        double index2 = 0.0;
        for (int i = 0; i < polyCoords.size(); i++) {
            double coordinate = polyCoords.get(i);
            this.fsDump.add("polyCoordinate " + i + ": " + coordinate);

            if (i % 2 == 0) { // even => lat
                if (coordinate > maxlat) {
                    maxlat = coordinate;
                }
                if (coordinate < minlat) {
                    minlat = coordinate;
                }
                index2++;
            }
            else { // odd => lon
                if (coordinate > maxlon) {
                    maxlon = coordinate;
                }
                if (coordinate < minlon) {
                    minlon = coordinate;
                }
            }
        } // end of coordinate loop
        // Calculate modified polygon parameters:

        double dlat = maxlat - minlat;
        double dlon = maxlon - minlon;
        double degreeInKm = 111.19492664455873;
        // The longitude scale is the cosine of the mid latitude: at 60° it is 0.5, so a box of
        // 0.1° latitude by 0.2° longitude covers 11.12 km × 11.12 km ≈ 123.6 km².
        double lonScaler = Math.cos(2 * Math.PI * ((0.5 * maxlat) + (0.5 * minlat)) / 360);
        double area = dlat * degreeInKm * (dlon * lonScaler * degreeInKm);

        double addFactor = 0.0;
        if (area < this.minAreaInKM2) {
            double newLatMax = maxlat;
            double newLatMin = minlat;
            double newLonMax = maxlon;
            double newLonMin = minlon;
            double newDlat;
            double newDlon;
            double newA;
            // A point or a line gets the side of the minimum area, so that the enlargement grows.
            if (dlat == 0) {
                dlat = Math.sqrt(this.minAreaInKM2) / degreeInKm;
            }
            if (dlon == 0) {
                dlon = Math.sqrt(this.minAreaInKM2) / (degreeInKm * lonScaler);
            }

            // Iterate the enlargement of polygon's sides until area is as
            // desired.
            boolean enough = false;
            while (enough == false) {
                // Each step moves every side out by another 5 % of the original span, so the area
                // grows by (1 + 2f)². For the 123.6 km² box, f = 0.80 gives 835.8 km² and f = 0.85
                // gives 901.2 km², so the loop stops at 0.85.
                addFactor += 0.05;
                newLatMax = maxlat + (addFactor * dlat);
                newLatMin = minlat - (addFactor * dlat);
                newLonMax = maxlon + (addFactor * dlon);
                newLonMin = minlon - (addFactor * dlon);
                newDlat = newLatMax - newLatMin;
                newDlon = newLonMax - newLonMin;
                newA = newDlat * degreeInKm * (newDlon * lonScaler * degreeInKm);
                if (newA >= this.minAreaInKM2) {
                    enough = true;
                }
            }
            this.fsDump.add("Polygon area was roughly " + area + " km2 => increaseFactor " + addFactor);
            // The new vertices run from (max, max) through (max, min), (min, min) and (min, max)
            // back to (max, max) as latitude and longitude pairs.
            params.getPolygon().clear();
            params.getPolygon().add(newLatMax);
            params.getPolygon().add(newLonMax);
            params.getPolygon().add(newLatMax);
            params.getPolygon().add(newLonMin);
            params.getPolygon().add(newLatMin);
            params.getPolygon().add(newLonMin);
            params.getPolygon().add(newLatMin);
            params.getPolygon().add(newLonMax);
            params.getPolygon().add(newLatMax);
            params.getPolygon().add(newLonMax);
        }

        for (int i = 0; i < params.getPolygon().size(); i++) {
            this.fsDump.add("Modified coordinates new [" + i + "] " + params.getPolygon().get(i));
            System.out.println("Modified coordinates new [" + i + "] " + params.getPolygon().get(i));
        }
        return params;
    }

    /**
     * Estimates the population from the bounding-box area and the midpoint of the polygon as
     * given. The area uses the same approximation as getModifiedParams, so a box of 0.1° by 0.2°
     * at 60° asks the map pack about 123.6 km² around its centre.
     */
    public int getPolygonPopulation(Parameters params) throws NullPointerException {
        double maxlat = -90;
        double maxlon = -90;
        double minlat = 90;
        double minlon = 90;
        List<Double> polyCoords = params.getPolygon();
        double index2 = 0.0;
        for (int i = 0; i < polyCoords.size(); i++) {
            double coordinate = polyCoords.get(i);

            if (i % 2 == 0) { // even => lat
                if (coordinate > maxlat) {
                    maxlat = coordinate;
                }
                if (coordinate < minlat) {
                    minlat = coordinate;
                }
                index2++;
            }
            else { // odd => lon
                if (coordinate > maxlon) {
                    maxlon = coordinate;
                }
                if (coordinate < minlon) {
                    minlon = coordinate;
                }
            }
        } // end of coordinate loop

        double dlat = maxlat - minlat;
        double midlat = (maxlat + minlat) / 2.0;
        double dlon = maxlon - minlon;
        double midlon = (maxlon + minlon) / 2.0;
        double degreeInKm = 111.19492664455873;
        double lonScaler = Math.cos(2 * Math.PI * ((0.5 * maxlat) + (0.5 * minlat)) / 360);
        double area = dlat * degreeInKm * (dlon * lonScaler * degreeInKm);

        this.fsDump.add("Population count sotring: area = " + area);
        int pop = this.maps.getLocalPopulation(midlat, midlon, area);
        return pop;
    }

    /**
     * Adds one hasGeoAreaPopulation integer to the problem's geo area; a missing geo area throws a
     * RuntimeException.
     */
    public void storePopulationInfo(int polygonPop, String ontologyIdentifier, String problemURI) throws IOException {
        // find geoArea
        String result = this.kba.executeQuery(ontologyIdentifier, GEO_AREA_QUERY.replace("%problemInstance%", sparqlIri(problemURI)));
        JSONArray jsonArray = this.kba.getJSONBinding(result);

        if (jsonArray.isEmpty()) {
            String msg = "Geo reference not found for problem " + problemURI;
            LOGGER.severe("        " + msg);
            throw new RuntimeException(msg);
        }
        String geoArea = jsonArray.getJSONObject(0).getJSONObject("geoarea").getString("value");
        LOGGER.info("geoArea " + geoArea + " " + NS_PESCADO + "hasGeoAreaPopulation" + " " + polygonPop + "^^xsd:integer");

        KnowledgeBaseAccessService kbas = this.kba.getService();
        kbas.addABoxStatement(ontologyIdentifier, geoArea, NS_PESCADO + "hasGeoAreaPopulation", polygonPop + XSD_INTEGER);
    }

    /**
     * Returns the named variable from the first binding only, or null when there is no binding.
     */
    private static String extractStringProperty(String property, JSONArray jsonArray) {
        if (jsonArray.isEmpty()) {
            String msg = "Property " + property + " not found!";
            LOGGER.severe("        " + msg);
            return null;
        }
        String stringProperty = jsonArray.getJSONObject(0).getJSONObject(property).getString("value");
        return stringProperty;
    }
    
    
    /**
     * Turns a rating individual into a number from its ontology bounds: bounds 40 and 60 give 50,
     * a single bound gives that bound, and no bound gives null, which makes calculateFusion skip
     * the observation. The dry-weather rain rating is 0 without any query.
     */
    public Double convertRatingToValue(String ontologyIdentifier, String rating) {
    	
    	// dry weather should always be zero
    	if (rating.equals("dryWeatherRainRating")) {
    		return 0.0;
    	}
    	
        double lowValue = 0.0;
        double highValue = 0.0;
        boolean hasLower = false;
        boolean hasUpper = false;
        String property = "lowerBound";
        String propertyu = "upperBound";
        
        String ratingTypeForDRSResult = NS_PESCADO + rating;

        
        
        StringBuilder lowerQuery = new StringBuilder();
        lowerQuery.append("PREFIX pescado: <http://www.pescado-project.eu/ontology/pescado.owl#>\n");
        lowerQuery.append("select ?lowerBound where ");
        lowerQuery.append("{ ");
        lowerQuery.append("<%ratingtype%> pescado:hasLowerBoundValue ?lowerBound . ");
        lowerQuery.append("}");
        String lowerBoundQuery = lowerQuery.toString();
        
        StringBuilder upperQuery = new StringBuilder();
        upperQuery.append("PREFIX pescado: <http://www.pescado-project.eu/ontology/pescado.owl#>\n");
        upperQuery.append("select ?upperBound where ");
        upperQuery.append("{ ");
        upperQuery.append("<%ratingtype%> pescado:hasUpperBoundValue ?upperBound . ");
        upperQuery.append("}");
        String upperBoundQuery = upperQuery.toString();

    	String lowerBoundsResult = null;
    	try {

    		// An IOException here is logged and counts as a missing bound.
    		lowerBoundsResult = this.kba.executeQuery(ontologyIdentifier, lowerBoundQuery.replace("%ratingtype%", sparqlIri(ratingTypeForDRSResult)));
    		JSONArray jsonArray = this.kba.getJSONBinding(lowerBoundsResult);
    		if (jsonArray.isEmpty()) {
    			String msg = "Property " + property + " not found!";
    			LOGGER.severe("        " + msg);
    		}
    		else {
    			lowValue = jsonArray.getJSONObject(0).getJSONObject(property).getDouble("value");
    			hasLower = true;
    		}

    	} catch (IOException e) {
    		e.printStackTrace();
    		LOGGER.info("ERROR");
    	}

    	String upperBoundsResult = null;
    	try {

    		upperBoundsResult = this.kba.executeQuery(ontologyIdentifier, upperBoundQuery.replace("%ratingtype%", sparqlIri(ratingTypeForDRSResult)));
    		JSONArray jsonArray2 = this.kba.getJSONBinding(upperBoundsResult);
    		if (jsonArray2.isEmpty()) {
    			String msg = "Property " + propertyu + " not found!";
    			LOGGER.severe("        " + msg);
    		}
    		else {
    			highValue = jsonArray2.getJSONObject(0).getJSONObject(propertyu).getDouble("value");
    			hasUpper = true;
    		}

    	} catch (IOException e) {
    		e.printStackTrace();
    		LOGGER.info("ERROR");
    	}
    	
    	    
    	if (hasLower == false && hasUpper == false) {
			return null;
		}
		else if (hasUpper && hasLower) {
			Double avg = (lowValue+highValue)/2.0;
			LOGGER.info("Rating conversion: " + rating + " => " + avg);
	    	return avg;
		}
		else { // one sided
			if (!hasUpper && hasLower) {
				LOGGER.info("Rating conversion (one-sided): " + rating + " => " + lowValue);
		    	return lowValue;
			}
			else {
				LOGGER.info("Rating conversion (one-sided): " + rating + " => " + highValue);
		    	return highValue;
			}
		}
    }

    /**
     * Finds the problem's geo area, then its environment of interest. Returns the environment IRI,
     * or null when the geo area has none; a missing geo area throws a RuntimeException.
     */
    public String getEnvironmentOfInterest(String ontologyIdentifier, String problemURI) throws IOException {
        String eoi = null;
        // find geoArea
        String result = kba.executeQuery(ontologyIdentifier, GEO_AREA_QUERY.replace("%problemInstance%", sparqlIri(problemURI)));
        JSONArray jsonArray = kba.getJSONBinding(result);

        if (jsonArray.isEmpty()) {
            String msg = "Geo reference not found for problem " + problemURI;
            LOGGER.severe("        " + msg);
            throw new RuntimeException(msg);
        }
        String geoArea = jsonArray.getJSONObject(0).getJSONObject("geoarea").getString("value");
        // find EnvironmentOfInterest
        String result2 = kba.executeQuery(ontologyIdentifier, ENVIRONMENT_OF_INTEREST_QUERY.replace("%geoarea%", sparqlIri(geoArea)));
        JSONArray jsonArray2 = kba.getJSONBinding(result2);

        if (jsonArray2.isEmpty()) {
            String msg = "Environment of interest not found for geo area " + geoArea;
            LOGGER.severe("        " + msg);
            return null;
        }
        eoi = jsonArray2.getJSONObject(0).getJSONObject("env").getString("value");
        LOGGER.info("Environment of interest: " + eoi);

        return eoi;
    }
    
    
    /**
     * Asks AirMerge for averages of SO2, PM10, NO2, O3 and CO only where no observation type
     * contains that name. The results are appended to the same list, which is returned; any
     * failure is printed and leaves the list unchanged.
     */
    private ArrayList<Observation> addAirPollutantDataFromAirMerge(
    		ArrayList<Observation> obs, Datetime dt, double lat, double lon) {
    	
    	boolean needsSO2 = true; 
        boolean needsPM10 = true;
        boolean needsNO2 = true; 
        boolean needsO3 = true;
        boolean needsCO = true;
    	ArrayList<String> types = new ArrayList<String>();
    	
    	// Substring matches: any type containing "CO", for example, counts as CO already present.
    	for (int i = 0; i < obs.size(); i++) {
    		String type = obs.get(i).type;
    		if (type.contains("SO2")){
    			needsSO2 = false;
    		}
    		if (type.contains("PM10")){ 
        		needsPM10 = false;
        	}
            if (type.contains("NO2")){ 
            	needsNO2 = false;
            }
            if (type.contains("O3")){ 
            		needsO3 = false;
            }
            if (type.contains("CO")){ 
        		needsCO = false;
            }
    	}
    	
    	if (needsSO2) {
    		types.add("SO2");
    	}
        if (needsPM10) {
        	types.add("PM10");
        }
        if (needsNO2) {
        	types.add("NO2");
        }
        if (needsO3) {
        	types.add("O3");
        }
        if (needsCO) {
        	types.add("CO");
        }
        
        try {
        	ArrayList<Observation> airMObs = AirMergeAccess.getObsAvg(lat, lon, types, dt, this.DB);
        	this.fsDump.add("airMerge query with " + types.size()+" variables.");
        	this.fsDump.add("Observations added: " + airMObs.size());
        	for (int k = 0; k < airMObs.size(); k++) {
    			Observation ob = airMObs.get(k);
    			String temp = "OBSERVATION ADDED :" + ob.type + " " + ob.ID + " " + ob.latitude + " " + 
    					ob.longitude + " " + ob.datetime.getStringDate() + ", val " + ob.value + ",bV " + 
    					ob.base_var + ",isM " + ",d_off " + ob.d_offset + ",dur" + ob.duration + 
    					",exProf " + ob.env.exProfile;
    			this.fsDump.add(temp);
        	}
    		obs.addAll(airMObs);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        
    	return obs;
    }
    
    /**
     * Builds the string returned to the UI: one "type_date_value_unit;" entry per result, such as
     * "NO2_<date>_23.4_µg/m3;". The unit is chosen by substrings in this order, so pollutant names
     * win, and anything unmatched gets "units".
     */
    public String getFusionResultListForUI(ArrayList<FusionResult> list) {
    	
    	String uiString = "";
    	String s = "_";
        for (int i = 0; i < list.size(); i++) {
        	FusionResult fr = list.get(i);
        	String type = fr.getType();
        	String date = fr.getDt().getStringDate();
        	String value = fr.getValueString();
        	String unit = "units";
        	
        	//Tentative unit assignment for UI
        	if (type.contains("SO2") || type.contains("NO2") || type.contains("O3") || type.contains("CO") || type.contains("PM10") || type.contains("PM2.5") || type.contains("ollen")){
        		unit = "\u00b5g/m3"; 
            }
        	else if (type.contains("emperature")){
        		unit = "degrees,C"; 
            }
        	else if (type.contains("speed") || type.contains("Speed")){
        		unit = "m/s"; 
            }
        	else if (type.contains("umidity")){
        		unit = "percent"; 
            }
        	else if (type.contains("rain") || type.contains("Rain")){
        		unit = "mm/h"; 
            }
        	
        	// The date is the same Datetime string that storeFusedData writes as the start time.
        	uiString += type + s + date + s + value + s + unit + ";";
        }
        
        this.fsDump.add("====returnedString=======");
        this.fsDump.add(uiString);
    	return uiString;
    }

}
