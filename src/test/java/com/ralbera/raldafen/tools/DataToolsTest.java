package com.ralbera.raldafen.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbera.raldafen.ProgramHarness;
import com.ralbera.raldafen.bean.User;
import com.ralbera.raldafen.bean.UserData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(ProgramHarness.class)
class DataToolsTest {

	@Test
	void anUpdateThatCannotBeDownloadedLeavesTheInstalledJarAndTheProgramRunning() throws Exception {
		// The stand-in in the tests serves no jar (it has no standin.jar), so the download fails.
		Path jar = Path.of(DataTools.getPathToFilename("RaldaFen.jar"));
		Files.writeString(jar, "installed");
		ProgramHarness.dialogAnswer = "Update now";
		try {
			List<String> dialogs = ProgramHarness.onEdt(() -> DataTools.handleUpdate("Update now", "Cancel",
					"A new update is available", "Update available"));
			assertEquals(1, dialogs.size());
			assertEquals("installed", Files.readString(jar));
		} finally {
			ProgramHarness.dialogAnswer = null;
			Files.deleteIfExists(jar);
		}
	}

	@Test
	void userDataSynchronizationSendsTheChangesAndReadsBackTheMergedCopy() throws Exception {
		User user = ProgramHarness.user("sync" + System.nanoTime() + "@example.com", "secret");
		assertTrue(DataTools.registerUser(user));
		standin.KitchenCloudStandIn.setPaid(user.getEmail(), true);
		try {
			String session = DataTools.loginUser(user);
			UserData first = new UserData();
			first.setRecipeIds(new ArrayList<>(List.of("1111:0:1", "1111:0:2")));
			first.setMarkedIds(new ArrayList<>(List.of("1111:0:1")));
			assertTrue(DataTools.isUpdated(first));
			UserData synced = DataTools.uploadUserData(session, first);
			assertNotNull(synced.getUpdated());
			assertFalse(DataTools.isUpdated(synced));
			assertEquals(List.of("1111:0:1", "1111:0:2"), synced.getRecipeIds());
			assertEquals(List.of("1111:0:1"), synced.getMarkedIds());
			// since then: one recipe added and marked, one deleted, one unmarked
			synced.getAddedRecipeIds().add("1111:0:3");
			synced.getMarkRecipeIds().add("1111:0:3");
			synced.getDeletedRecipeIds().add("1111:0:2");
			synced.getUnmarkRecipeIds().add("1111:0:1");
			assertTrue(DataTools.isUpdated(synced));
			UserData merged = DataTools.uploadUserData(session, synced);
			assertEquals(List.of("1111:0:1", "1111:0:3"), merged.getRecipeIds());
			assertEquals(List.of("1111:0:3"), merged.getMarkedIds());
		} finally {
			standin.KitchenCloudStandIn.setPaid(user.getEmail(), false);
		}
	}
}
