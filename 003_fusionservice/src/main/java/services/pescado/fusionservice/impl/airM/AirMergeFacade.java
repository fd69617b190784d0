/*
 * Builds AirMerge REST URLs and fetches typed results through an IModelRepository. Each method
 * joins the root URL, a resource path and, for queries, the QuerySpecs string. It then asks the
 * repository to turn that URL into the requested class. Query methods first require
 * QuerySpecs.isComplete() and throw IllegalArgumentException before any request when it is false.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.List;

public class AirMergeFacade {
    /**
     * Used only by the no-argument constructor; the other constructor replaces it with the
     * repository it is given.
     */
    private IModelRepository repo = new SimpleRemoteRepository();
    private String rootUrl = IModelConstants.AIRMERGE_ROOT_URL;

    public AirMergeFacade(IModelRepository repo) {
        this.repo = repo;
    }

    public AirMergeFacade() {
    }

    public String getRootUrl() {
        return rootUrl;
    }

    /**
     * Every fetch method reads getRootUrl() at call time, so a new root affects all later calls on
     * this instance.
     */
    public void setRootUrl(final String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public void setRepository(final IModelRepository repo) {
        this.repo = repo;
    }

    public ProviderList getProviders() {
        return repo.getObject(getRootUrl() + "provider", ProviderList.class);
    }

    public RegionList getRegions() {
        return repo.getObject(getRootUrl() + "region", RegionList.class);
    }

    public PollutantList getPollutants() {
        return repo.getObject(getRootUrl() + "pollutant", PollutantList.class);
    }

    public PollutantCategoryList getPollutantCategories() {
        return repo.getObject(getRootUrl() + "category", PollutantCategoryList.class);
    }

    /**
     * Unwraps the PickResults and returns only its list of results.
     */
    public List<PickResults.PickResult> getDataPoints(final QuerySpecs specs) {
        if (!specs.isComplete())
            throw new IllegalArgumentException("QuerySpecs must have a date and location specified.");

        String url = getRootUrl() + "layer/pick" + specs.toString();

        return repo.getObject(url, PickResults.class).getResults();
    }

    public EnsembleLayout getEnsembleLayout(final QuerySpecs specs) {

        if (!specs.isComplete())
            throw new IllegalArgumentException("QuerySpecs must have a date and location specified.");

        String url = getRootUrl() + "ensemble" + specs.toString();

        return repo.getObject(url, EnsembleLayout.class);
    }

    public Stats getEnsembleAggregates(final QuerySpecs specs) {

        if (!specs.isComplete())
            throw new IllegalArgumentException("QuerySpecs must have a date and location specified.");

        // Same ensemble URL as getEnsembleLayout, with "/values" appended; the response is read as
        // Stats.
        String url = getRootUrl() + "ensemble" + specs.toString() + "/values";

        return repo.getObject(url, Stats.class);
    }

    public EnsembleResults getEnsembleOrdering(final QuerySpecs specs) {

        if (!specs.isComplete())
            throw new IllegalArgumentException("QuerySpecs must have a date and location specified.");

        String url = getRootUrl() + "ensemble" + specs.toString() + "/optimal";

        return repo.getObject(url, EnsembleResults.class);
    }

    /**
     * The target is appended with Java's double formatting, e.g. 40 gives "/optimal;target=40.0".
     */
    public EnsembleResults getEnsembleOrdering(final QuerySpecs specs, final double targetValue) {

        if (!specs.isComplete())
            throw new IllegalArgumentException("QuerySpecs must have a date and location specified.");

        String url = getRootUrl() + "ensemble" + specs.toString() + "/optimal;target=" + targetValue;

        return repo.getObject(url, EnsembleResults.class);
    }
}
