/*
 * Exposes the data one initialization run reads: the app key, the ad repository configuration, the
 * timing parameters and the settings, each declared non-null.
 */
package com.drabenex.xmediator.core.domain.initialization;

import com.drabenex.xmediator.core.api.entities.InitSettings;
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdRepositoryConfig;
import com.drabenex.xmediator.core.domain.initialization.entities.InitParams;

import org.jetbrains.annotations.NotNull;

/**
 * Data needed for initialization.
 */
public interface InitSession {
   @NotNull String getAppKey();
   @NotNull AdRepositoryConfig getRepository();
   @NotNull InitParams getParams();
   @NotNull InitSettings getSettings();
}
