package es.dorvevo.icex.distribution;

import es.dorvevo.icex.auth.AuthenticationProvider;
import es.dorvevo.icex.configuration.SettingsService;
import es.dorvevo.icex.utils.HttpUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Talks to the fulfillment service, which distributes the content.
 */
@Singleton
public class DistributionService implements AuthenticationProvider {

    private final SettingsService _settingsService;
    private final HttpUtils _httpUtils;

    @Inject
    public DistributionService(SettingsService settingsService, HttpUtils httpUtils) {
        _settingsService = settingsService;
        _httpUtils = httpUtils;
    }
}
