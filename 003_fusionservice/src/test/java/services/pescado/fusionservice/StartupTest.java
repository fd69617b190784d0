package services.pescado.fusionservice;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

import services.pescado.common.PESCaDOException;
import services.pescado.common.ParameterType;

/**
 * Startup without the servers the service needs: it publishes, and fuseData answers a fault until
 * the capabilities are read.
 */
public class StartupTest {

	@Test
	public void testFaultBeforeCapabilitiesAreRead() throws IOException {
		URL wsdl = new URL("http://127.0.0.1:8090/fs?wsdl");
		// a wrong argument count publishes nothing
		Startup.main(new String[] {"127.0.0.1", "8090"});
		try (InputStream in = wsdl.openStream()) {
			Assert.fail();
		} catch (ConnectException e) {
			// nothing listens
		}

		Startup.main(new String[] {"127.0.0.1:8090"});
		FusionService port = new FusionService_Service(wsdl).getFusionServiceSOAP();
		try {
			port.fuseData(null, "http://www.pescado-project.eu/ontology/pescadoInstances.owl#problem_push",
					new ArrayList<ParameterType>(), new ArrayList<ParameterType>());
			Assert.fail();
		} catch (PESCaDOException e) {
			Assert.assertEquals("FS not yet initialised.", e.getMessage());
			Assert.assertEquals("FS", e.getFaultInfo().getService());
		}
	}
}
