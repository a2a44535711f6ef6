package es.dorvevo.icex.configuration;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConfigService {

    @Inject
    public ConfigService() {}

    public ViewerRoleResponse getViewerRoleEndpoints(String configServiceUrl, String accountId, String integratorId,
            String viewerRole) {
        return null;
    }

    public boolean hasRetrievedEndpoints() {
        return false;
    }

    public static class ViewerRoleResponse {
        public Map<String, String> endpoints;
    }
}
