package es.dorvevo.icex.distribution;

import es.dorvevo.icex.auth.AuthenticationProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DistributionService implements AuthenticationProvider {

    @Inject
    public DistributionService() {}
}
