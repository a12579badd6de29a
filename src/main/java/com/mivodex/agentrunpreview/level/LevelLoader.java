/*
 * Reads a level description file and builds a Level from it: level settings, level-wide layers,
 * sectors with their per-layer content, and an optional machine part. load parses the file with
 * DataFile, then walks its first Level section in a fixed order. Each nested section goes to a
 * matching helper, which turns typed data items into setter and loader calls on Level, Sector and
 * Layer. Missing required items are logged with Gdx.app.error and loading continues, while items
 * of the wrong type fail with a ClassCastException from the casts. Each asset queued through
 * loadAsset is recorded so that unload can release those same names later.
 */
package com.mivodex.agentrunpreview.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.file.DataFile;
import com.mivodex.agentrunpreview.file.DataFileSection;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds per-load state: the file name for log messages, the target Level, and the asset names read
 * from the settings. The instance itself is passed to several Layer methods together with sector
 * data.
 */
public class LevelLoader {
	public static final String TAG = LevelLoader.class.getName();

	/**
	 * Set by load and only used to name the source file in error messages.
	 */
	protected String fileName;
	/**
	 * Target of every setter call in this class; replaced on each load call.
	 */
	protected Level level;
	/**
	 * Names queued through loadAsset, kept in call order with duplicates, so unload issues one
	 * unload per load request.
	 */
	protected List<String> assetsToUnload = new ArrayList<String>();
	/**
	 * Supplies the AssetManager used by loadAsset and unload, and is handed to each new Sector.
	 */
	protected StuntRun game;

	/**
	 * These three stay null until a file contains the matching item, and they are not reset
	 * between loads, so a later file without the item keeps the earlier name.
	 */
	protected String textureAtlasName;
	protected String musicName;
	protected String fontNameCoins;

	public LevelLoader(StuntRun game) {
		this.game = game;
	}


	/**
	 * The steps run in order: settings first, which sets the play layer id and queues the assets;
	 * then the level-wide layers with sectorId -1, which only receive settings; then the sectors,
	 * whose layers are looked up again through findLayerByIdOrCreate; and last the machine part,
	 * which asks the level for its play layer. Only the first Level section is used, and any
	 * others are ignored.
	 */
	public void load(String fileName, Level level) {
	  this.fileName = fileName;
	  this.level = level;

	  FileHandle file = Gdx.files.internal(fileName);
	  // The whole file is read into memory in one call, so a missing internal file throws here
	  // before any parsing starts.
	  InputStream is = new ByteArrayInputStream(file.readBytes());
	  DataFile dataFile = new DataFile(is);

	  if (dataFile.GetSectionsByType("Level").size() > 0) {
	    DataFileSection levelSection = dataFile.GetSectionsByType("Level").get(0);

	    // load level settings
	    loadLevelSettings(levelSection);

	    // load layers
	    loadLayers(levelSection, -1);

	    // load sectors
	    loadSectors(levelSection);

			// Runs after layers and sectors, so getPlayLayer is called on a level whose layer
			// sections have all been processed.
			loadMachinePart(levelSection);

	  } else {
	    // A file without a Level section leaves the Level untouched and queues no assets.
	    Gdx.app.error(TAG, "no Level defined in level config file: " + fileName);
	  }
  }

	/**
	 * Shorthand with null loader parameters, which the AssetManager treats as its defaults.
	 */
	public void loadAsset(String assetName, Class<?> assetClass) {
		loadAsset(assetName, assetClass, null);
	}

	/**
	 * The name is recorded before queuing. AssetManager.load only queues the asset: the manager
	 * loads it later through update or finishLoading, so it cannot be used as soon as this
	 * returns.
	 */
	public void loadAsset(String assetName, Class<?> assetClass, AssetLoaderParameters params) {
		assetsToUnload.add(assetName);
		game.getAssetManager().load(assetName, assetClass, params);
	}

	/**
	 * Issues one unload per recorded name, then clears the list so a second call does nothing. For
	 * example, an atlas queued by two loadAsset calls is recorded twice and unloaded twice.
	 */
	public void unload() {
		for (int i = 0; i < assetsToUnload.size(); i++) {
			game.getAssetManager().unload(assetsToUnload.get(i));
		}
		assetsToUnload.clear();
	}

	/**
	 * Each required item that is absent is logged and skipped, and the Level keeps its current
	 * value. The casts expect id, playLayerId, length and the sector ids as Integer, keyHue as
	 * Float, parachuteStart as Boolean and the asset names as String. startSectorId, endSectorId
	 * and parachuteStart are optional, so an absent one is not logged.
	 */
	private void loadLevelSettings(DataFileSection levelSection) {
		  // id
		  if (levelSection.GetDataItemByName("id") != null) {
			  level.setId((Integer)levelSection.GetDataItemByName("id").getData());
			} else {
			  Gdx.app.error(TAG, "no level id defined in level config file: " + fileName);
			}

		  // textureAtlas
		  if (levelSection.GetDataItemByName("textureAtlas") != null) {
			  textureAtlasName = (String)levelSection.GetDataItemByName("textureAtlas").getData();
			  // The name also stays in textureAtlasName for getTextureAtlasName.
			  loadAsset(textureAtlasName, TextureAtlas.class);
			} else {
				Gdx.app.error(TAG, "no textureAtlas defined in level config file: " + fileName);
			}

		  // music
		  if (levelSection.GetDataItemByName("music") != null) {
			  musicName = (String)levelSection.GetDataItemByName("music").getData();
			  loadAsset(musicName, Music.class);
			} else {
			  Gdx.app.error(TAG, "no music defined in level config file: " + fileName);
			}

			// fontCoins
			if (levelSection.GetDataItemByName("fontCoins") != null) {
				fontNameCoins = (String)levelSection.GetDataItemByName("fontCoins").getData();
				// This one font name is also what getFontNameMissions and getFontNameDistance
				// return.
				loadAsset(fontNameCoins, BitmapFont.class);
			} else {
				Gdx.app.error(TAG, "no fontNameCoins defined in level config file: " + fileName);
			}

		  // playLayerId
		  if (levelSection.GetDataItemByName("playLayerId") != null) {
			  level.setPlayLayerId((Integer)levelSection.GetDataItemByName("playLayerId").getData());
			} else {
			  Gdx.app.error(TAG, "no playLayerId defined in level config file: " + fileName);
			}

		  // length
		  if (levelSection.GetDataItemByName("length") != null) {
			  level.setLevelLength((Integer)levelSection.GetDataItemByName("length").getData());
			} else {
			  Gdx.app.error(TAG, "no level length defined in level config file: " + fileName);
			}

		  // keyHue
		  if (levelSection.GetDataItemByName("keyHue") != null) {
			  level.setKeyHue((Float)levelSection.GetDataItemByName("keyHue").getData());
			} else {
				Gdx.app.error(TAG, "no level keyHue defined in level config file: " + fileName);
			}

			// Optional: when absent, no setter is called and the Level keeps whatever value it
			// already holds.
			if (levelSection.GetDataItemByName("startSectorId") != null) {
				level.setStartSectorId((Integer)levelSection.GetDataItemByName("startSectorId").getData());
			}

			if (levelSection.GetDataItemByName("endSectorId") != null) {
				level.setEndSectorId((Integer)levelSection.GetDataItemByName("endSectorId").getData());
			}

			if (levelSection.GetDataItemByName("parachuteStart") != null) {
				level.setParachuteStart((Boolean)levelSection.GetDataItemByName("parachuteStart").getData());
			}
	}

	/**
	 * Only the first Layers section under the parent is read, and its Layer children load in file
	 * order. sectorId -1 marks the level-wide pass from load; any other value is the id of the
	 * sector that owns the parent section. A parent without Layers is logged, and this includes a
	 * sector that has none.
	 */
	private void loadLayers(DataFileSection parentSection, int sectorId) {
	  if (parentSection.GetSectionsByType("Layers").size() > 0) {
	    List<DataFileSection> layersList = parentSection.GetSectionsByType("Layers").get(0).GetSectionsByType("Layer");
	    for (int i = 0; i < layersList.size(); i++) {
	      loadLayer(layersList.get(i), sectorId);
	    }
	  } else {
	    Gdx.app.error(TAG, "no Layers defined in level config file: " + fileName);
	  }
	}

	/**
	 * Layers are looked up by id through findLayerByIdOrCreate rather than constructed here.
	 * loadLayerSettings runs on every pass, so each section that repeats an id calls the setters
	 * again with its own values.
	 */
	private void loadLayer(DataFileSection layerSection, int sectorId) {
	  // id
	  if (layerSection.GetDataItemByName("id") != null) {
	    int id = (Integer)layerSection.GetDataItemByName("id").getData();

	    // create layer
	    Layer layer = level.findLayerByIdOrCreate(id);

	    // settings
	    loadLayerSettings(layerSection, layer);

	    // The level-wide pass (-1) stops after settings. Content is only loaded on sector passes,
	    // where it is tagged with that sector's id.
	    if (sectorId != -1) {
	      // game objects, floors, backgrounds, ceilings and transitions only of sectors
	      loadGameObjects(layerSection, layer, sectorId);
	      loadFloors(layerSection, layer, sectorId);
	      loadBackgrounds(layerSection, layer, sectorId);
	      loadCeilings(layerSection, layer, sectorId);
        loadSectorTransitions(layerSection, layer, sectorId);
	    }
	  } else {
	    Gdx.app.error(TAG, "no layer id defined in level config file: " + fileName);
	  }

	}

	private void loadGameObjects(DataFileSection layerSection, Layer layer,
	    int sectorId) {
	  // A missing GameObjects section is not an error; only the first such section is read.
	  if (layerSection.GetSectionsByType("GameObjects").size() > 0) {
	    List<DataFileSection> gameObjectsList = layerSection.GetSectionsByType("GameObjects").get(0).GetSectionsByType("GameObject");
	    for (int i = 0; i < gameObjectsList.size(); i++) {
	      loadGameObject(gameObjectsList.get(i), layer, sectorId);
	    }
	  }
	}

  /**
   * A section without a descriptor item is skipped and nothing is logged. After the descriptor is
   * created, minDistance, maxDistance, force and score go through typed setters. Then every data
   * item of the section, including descriptor and those four, is also copied by name into the
   * descriptor's parameters. A null descriptor skips both steps.
   */
  private void loadGameObject(DataFileSection gameObject, Layer layer,
      int sectorId) {
    // descriptor
    if (gameObject.GetDataItemByName("descriptor") != null) {
      // load class
      ClassLoader classLoader = ClassLoader.getSystemClassLoader();
      try {
        // The simple class name from the file is resolved inside the descriptors package. For
        // example, "Coin" becomes com.mivodex.agentrunpreview.generators.descriptors.Coin. The
        // cast is unchecked, so a class that is found but is not a GameObjectDescriptor only fails
        // later, where it is used.
        Class<? extends GameObjectDescriptor> descriptorClass = 
            (Class<? extends GameObjectDescriptor>) Class.forName("com.mivodex.agentrunpreview.generators.descriptors." + (String)gameObject.GetDataItemByName("descriptor").getData());

        // create game object descriptor
        GameObjectDescriptor descriptor = layer.loadGameObjectDescriptor(descriptorClass, sectorId, this);

        // set generator parameters
        if (descriptor != null) {
          // minDistance
          if (gameObject.GetDataItemByName("minDistance") != null) {
            // minDistance and maxDistance are cast to Integer. A float value in the file throws
            // ClassCastException, and the catch below does not handle it.
            descriptor.setMinDistance((Integer)gameObject.GetDataItemByName("minDistance").getData());
          }

          // maxDistance
          if (gameObject.GetDataItemByName("maxDistance") != null) {
            descriptor.setMaxDistance((Integer)gameObject.GetDataItemByName("maxDistance").getData());
          }

          if (gameObject.GetDataItemByName("force") != null) {
            // force must be a Boolean in the parsed file.
            descriptor.setForceInitialValue((Boolean)gameObject.GetDataItemByName("force").getData());
          }

          if (gameObject.GetDataItemByName("score") != null) {
            // The score list is passed as a raw List, without checking its element types.
            descriptor.setScoreRAW((List)gameObject.GetDataItemByName("score").getData());
          }

          // Copies the section's items in order. For example, an item named minDistance is stored
          // under minDistance here in addition to the setMinDistance call above.
          for (int i = 0; i < gameObject.getDataItems().size(); i++) {
            descriptor.getParameters().put(gameObject.getDataItems().get(i).getName(), gameObject.getDataItems().get(i).getData());
          }
        }

      } catch (ClassNotFoundException e) {
        // Only a missing class is caught. The log names the descriptor, sector and layer, and the
        // rest of the layer keeps loading.
        Gdx.app.error(
            TAG, "gameObjectDescriptor (" + gameObject.GetDataItemByName("descriptor").getData() +
            ") not found in level config file: " + fileName +
            " (sectorId = " + sectorId + ", layerId = " + layer.getId() +
            ")");
      }
    }
  }

  private void loadFloors(DataFileSection layerSection, Layer layer,
      int sectorId) {
    // Optional per layer; only the first Floors section is read.
    if (layerSection.GetSectionsByType("Floors").size() > 0) {
      List<DataFileSection> floorsList = layerSection.GetSectionsByType("Floors").get(0).GetSectionsByType("Floor");
      for (int i = 0; i < floorsList.size(); i++) {
        loadFloor(floorsList.get(i), layer, sectorId);
      }
    }
  }

  private void loadFloor(DataFileSection floorSection, Layer layer,
      int sectorId) {
    // Defaults for absent items: bottom, top and empty start true, while fallThrough and both
    // segment flags start false and animationDuration starts at 0.
    boolean bottom = true;
    boolean top = true;
    boolean empty = true;
    boolean fallThrough = false;
	boolean startSegment = false;
	boolean endSegment = false;
    float animationDuration = 0;

    if (floorSection.GetDataItemByName("bottom") != null) {
      bottom = (Boolean)floorSection.GetDataItemByName("bottom").getData();
    }
    if (floorSection.GetDataItemByName("top") != null) {
      top = (Boolean)floorSection.GetDataItemByName("top").getData();
    }
	if (floorSection.GetDataItemByName("startSegment") != null) {
		startSegment = (Boolean)floorSection.GetDataItemByName("startSegment").getData();
	}
	if (floorSection.GetDataItemByName("endSegment") != null) {
		endSegment = (Boolean)floorSection.GetDataItemByName("endSegment").getData();
	}
    if (floorSection.GetDataItemByName("fallThrough") != null) {
      fallThrough = (Boolean)floorSection.GetDataItemByName("fallThrough").getData();
    }
    if (floorSection.GetDataItemByName("animationDuration") != null) {
      // animationDuration must be parsed as a Float; an Integer value fails the cast.
      animationDuration = (Float)floorSection.GetDataItemByName("animationDuration").getData();
    }

    if (floorSection.GetDataItemByName("empty") != null) {
      empty = (Boolean)floorSection.GetDataItemByName("empty").getData();
    }

    // floor assets
    if (floorSection.GetDataItemByName("assetsFolders") != null) {
      // Every folder in the list gets its own layer.loadFloor call with the same flags. For
      // example, two folders produce two calls that share one bottom, top and animationDuration
      // setting. An empty list loads nothing and logs nothing.
      List<String> assetsFolder = (List<String>)floorSection.GetDataItemByName("assetsFolders").getData();
      for (int i = 0; i < assetsFolder.size(); i++) {
        layer.loadFloor(assetsFolder.get(i), empty, bottom, top, animationDuration, fallThrough, startSegment, endSegment, sectorId);
      }
    } else {
      // Flags already read are discarded when the folder list is missing.
      Gdx.app.error(TAG, "no floor assets found in level config file: " + fileName);
    }
  }

  private void loadBackgrounds(DataFileSection layerSection, Layer layer, int sectorId) {
    // Optional per layer, and only the first Backgrounds section is read. forceMaxWidthBackground,
    // when present, is set for this sector before any Background entry is loaded.
    if (layerSection.GetSectionsByType("Backgrounds").size() > 0) {
      DataFileSection backgroundsSection = layerSection.GetSectionsByType("Backgrounds").get(0);

      // forceMaxWidthBackground
      if (backgroundsSection.GetDataItemByName("forceMaxWidthBackground") != null) {
        layer.setForceMaxWidthBackground((Boolean)backgroundsSection.GetDataItemByName("forceMaxWidthBackground").getData(), sectorId);
      }

      List<DataFileSection> backgroundsList = backgroundsSection.GetSectionsByType("Background");
      for (int i = 0; i < backgroundsList.size(); i++) {
        loadBackground(backgroundsList.get(i), layer, sectorId);
      }
    }
  }

  /**
   * Same pattern as loadFloor. fullHeight and empty default to true, every other flag to false and
   * animationDuration to 0. The flags apply to each listed folder.
   */
  private void loadBackground(DataFileSection background, Layer layer, int sectorId) {
    boolean fullHeight = true;
    boolean empty = true;
    boolean hasSound = false;
    boolean hasAnimationLayer = false;
    float animationDuration = 0;
    boolean startTopSegment = false;
    boolean endTopSegment = false;
    boolean startBottomSegment = false;
    boolean endBottomSegment = false;
    boolean center = false;

    if (background.GetDataItemByName("fullHeight") != null) {
      fullHeight = (Boolean)background.GetDataItemByName("fullHeight").getData();
    }
    if (background.GetDataItemByName("empty") != null) {
      empty = (Boolean)background.GetDataItemByName("empty").getData();
    }
    if (background.GetDataItemByName("hasSound") != null) {
      hasSound = (Boolean)background.GetDataItemByName("hasSound").getData();
    }
    if (background.GetDataItemByName("hasAnimationLayer") != null) {
      hasAnimationLayer = (Boolean)background.GetDataItemByName("hasAnimationLayer").getData();
    }
    if (background.GetDataItemByName("animationDuration") != null) {
      animationDuration = (Float)background.GetDataItemByName("animationDuration").getData();
    }
    if (background.GetDataItemByName("startTopSegment") != null) {
      startTopSegment = (Boolean)background.GetDataItemByName("startTopSegment").getData();
    }
    if (background.GetDataItemByName("endTopSegment") != null) {
      endTopSegment = (Boolean)background.GetDataItemByName("endTopSegment").getData();
    }
    if (background.GetDataItemByName("startBottomSegment") != null) {
      startBottomSegment = (Boolean)background.GetDataItemByName("startBottomSegment").getData();
    }
    if (background.GetDataItemByName("endBottomSegment") != null) {
      endBottomSegment = (Boolean)background.GetDataItemByName("endBottomSegment").getData();
    }
    if (background.GetDataItemByName("center") != null) {
      center = (Boolean)background.GetDataItemByName("center").getData();
    }

    // background assets
    if (background.GetDataItemByName("assetsFolders") != null) {
      List<String> assetsFolder = (List<String>)background.GetDataItemByName("assetsFolders").getData();
      for (int i = 0; i < assetsFolder.size(); i++) {
        // The loader itself is passed, so the layer call has access to its public loadAsset and
        // asset-name getters.
        layer.loadBackground(assetsFolder.get(i), empty, fullHeight, hasSound, hasAnimationLayer, animationDuration, startTopSegment, endTopSegment, startBottomSegment, endBottomSegment, center, sectorId, this);
      }
    } else {
      Gdx.app.error(TAG, "no background assets found in level config file: " + fileName);
    }
  }

  private void loadCeilings(DataFileSection layerSection, Layer layer, int sectorId) {
    // Optional per layer; only the first Ceilings section is read.
    if (layerSection.GetSectionsByType("Ceilings").size() > 0) {
      List<DataFileSection> ceilingsList = layerSection.GetSectionsByType("Ceilings").get(0).GetSectionsByType("Ceiling");
      for (int i = 0; i < ceilingsList.size(); i++) {
        loadCeiling(ceilingsList.get(i), layer, sectorId);
      }
    }
  }

  /**
   * Only hasSound (default false) and animationDuration (default 0) are read, and each listed
   * folder becomes one layer.loadCeiling call.
   */
  private void loadCeiling(DataFileSection ceiling, Layer layer, int sectorId) {
    boolean hasSound = false;
    float animationDuration = 0;

    if (ceiling.GetDataItemByName("hasSound") != null) {
      hasSound = (Boolean)ceiling.GetDataItemByName("hasSound").getData();
    }
    if (ceiling.GetDataItemByName("animationDuration") != null) {
      animationDuration = (Float)ceiling.GetDataItemByName("animationDuration").getData();
    }

    // ceiling assets
    if (ceiling.GetDataItemByName("assetsFolders") != null) {
      List<String> assetsFolder = (List<String>)ceiling.GetDataItemByName("assetsFolders").getData();
      for (int i = 0; i < assetsFolder.size(); i++) {
        layer.loadCeiling(assetsFolder.get(i), hasSound, animationDuration, sectorId, this);
      }
    } else {
      Gdx.app.error(TAG, "no ceiling assets found in level config file: " + fileName);
    }
  }

  private void loadSectorTransitions(DataFileSection layerSection, Layer layer, int sectorId) {
    // Optional per layer; only the first SectorTransitions section is read.
    if (layerSection.GetSectionsByType("SectorTransitions").size() > 0) {
      List<DataFileSection> sectorTransitionsList = layerSection.GetSectionsByType("SectorTransitions").get(0).GetSectionsByType("SectorTransition");
      for (int i = 0; i < sectorTransitionsList.size(); i++) {
        loadSectorTransition(sectorTransitionsList.get(i), layer, sectorId);
      }
    }
  }

  /**
   * Pairs fromSectorId with the sector being loaded. fromSectorId is the only required item. Every
   * other item stays null when absent, or 0 for the two offsets.
   */
  private void loadSectorTransition(DataFileSection sectorTransitionSection, Layer layer, int sectorId) {
    if (sectorTransitionSection.GetDataItemByName("fromSectorId") != null) {
      int fromSectorId = (Integer)sectorTransitionSection.GetDataItemByName("fromSectorId").getData();

      Class<? extends GameObjectDescriptor> topGameObjectDescriptorClass = null;
      Class<? extends GameObjectDescriptor> bottomGameObjectDescriptorClass = null;
      // The offsets are boxed Floats that default to 0f, so the file must hold Float values, not
      // Integers.
      Float topGameObjectOffset = 0f;
      Float bottomGameObjectOffset = 0f;
      String backgroundAssetsFolder = null;
      String topBackgroundAssetsFolder = null;
      String topFloorAssetsFolder = null;
      String bottomFloorAssetsFolder = null;
      String ceilingAssetsFolder = null;

      //topGameObjectDescriptorClass
      if (sectorTransitionSection.GetDataItemByName("topGameObjectDescriptor") != null) {
        try {
          // An unknown class name is logged and leaves the class null; the transition is still
          // created below.
          topGameObjectDescriptorClass =
              (Class<? extends GameObjectDescriptor>)Class.forName("com.mivodex.agentrunpreview.generators.descriptors." + (String)sectorTransitionSection.GetDataItemByName("topGameObjectDescriptor").getData());
        } catch (ClassNotFoundException e) {
          Gdx.app.error(TAG, "topGameObjectDescriptorClass not found in level config file: " + fileName);
        }
      }

      //bottomGameObjectDescriptorClass
      if (sectorTransitionSection.GetDataItemByName("bottomGameObjectDescriptor") != null) {
        try {
          bottomGameObjectDescriptorClass =
              (Class<? extends GameObjectDescriptor>)Class.forName("com.mivodex.agentrunpreview.generators.descriptors." + (String)sectorTransitionSection.GetDataItemByName("bottomGameObjectDescriptor").getData());
        } catch (ClassNotFoundException e) {
          Gdx.app.error(TAG, "bottomGameObjectDescriptorClass not found in level config file: " + fileName);
        }
      }

      //topGameObjectOffset
      if (sectorTransitionSection.GetDataItemByName("topGameObjectOffset") != null) {
        topGameObjectOffset = (Float)sectorTransitionSection.GetDataItemByName("topGameObjectOffset").getData();
      }

      //bottomGameObjectOffset
      if (sectorTransitionSection.GetDataItemByName("bottomGameObjectOffset") != null) {
        bottomGameObjectOffset = (Float)sectorTransitionSection.GetDataItemByName("bottomGameObjectOffset").getData();
      }

      //backgroundAssetsFolder
      if (sectorTransitionSection.GetDataItemByName("backgroundAssetsFolder") != null) {
        backgroundAssetsFolder = (String)sectorTransitionSection.GetDataItemByName("backgroundAssetsFolder").getData();
      }

      //topBackgroundAssetsFolder
      if (sectorTransitionSection.GetDataItemByName("topBackgroundAssetsFolder") != null) {
        topBackgroundAssetsFolder = (String)sectorTransitionSection.GetDataItemByName("topBackgroundAssetsFolder").getData();
      }

      //topFloorAssetsFolder
      if (sectorTransitionSection.GetDataItemByName("topFloorAssetsFolder") != null) {
        topFloorAssetsFolder = (String)sectorTransitionSection.GetDataItemByName("topFloorAssetsFolder").getData();
      }

      //bottomFloorAssetsFolder
      if (sectorTransitionSection.GetDataItemByName("bottomFloorAssetsFolder") != null) {
        bottomFloorAssetsFolder = (String)sectorTransitionSection.GetDataItemByName("bottomFloorAssetsFolder").getData();
      }

      //ceilingAssetsFolder
      if (sectorTransitionSection.GetDataItemByName("ceilingAssetsFolder") != null) {
        ceilingAssetsFolder = (String)sectorTransitionSection.GetDataItemByName("ceilingAssetsFolder").getData();
      }

      // create sector transition
      layer.loadSectorTransition(
          fromSectorId,
          topGameObjectDescriptorClass,
          bottomGameObjectDescriptorClass,
          topGameObjectOffset,
          bottomGameObjectOffset,
          backgroundAssetsFolder,
          topBackgroundAssetsFolder,
          topFloorAssetsFolder,
          bottomFloorAssetsFolder,
          ceilingAssetsFolder,
          sectorId, this);
    } else {
      // Without fromSectorId the whole transition entry is skipped.
      Gdx.app.error(TAG, "no fromSectorId of sectorTransition defined in level config file: " + fileName);
    }
  }

  /**
   * Both items are optional, and an absent one leaves the layer unchanged. speed must already be a
   * Vector2 in the parsed data.
   */
  private void loadLayerSettings(DataFileSection layerSection, Layer layer) {
    // layer speed
    if (layerSection.GetDataItemByName("speed") != null) {
      layer.setSpeed((Vector2)layerSection.GetDataItemByName("speed").getData());
    }

    // physical
    if (layerSection.GetDataItemByName("physical") != null) {
      layer.setPhysical((Boolean)layerSection.GetDataItemByName("physical").getData());
    }
  }

	private void loadSectors(DataFileSection levelSection) {
	  // Sectors load in file order after the level-wide layers. A level without Sectors is not
	  // logged.
	  if (levelSection.GetSectionsByType("Sectors").size() > 0) {
	    List<DataFileSection> sectorsList = levelSection.GetSectionsByType("Sectors").get(0).GetSectionsByType("Sector");
	    for (int i = 0; i < sectorsList.size(); i++) {
	      loadSector(sectorsList.get(i));
	    }
	  }
	}

	/**
	 * The id is read for the constructor and read again by loadSectorSettings. The sector is added
	 * to the level before its layers are read, and those layers are tagged with sector.getId().
	 */
	private void loadSector(DataFileSection sectorSection) {
	  // id
	  if (sectorSection.GetDataItemByName("id") != null) {
	    // create
	    Sector sector = new Sector(game, (Integer)sectorSection.GetDataItemByName("id").getData());

	    loadSectorSettings(sectorSection, sector);

	    // add to level
	    level.addSector(sector);

	    // layers
	    loadLayers(sectorSection, sector.getId());
	  } else {
	    Gdx.app.error(TAG, "no sector id defined in level config file: " + fileName);
	  }
  }

  /**
   * A missing assetsFolder or succeedingSectorIds is logged. The distance and length bounds are
   * optional Integers. succeedingSectorIds is stored as a raw List with no check on its elements.
   */
  private void loadSectorSettings(DataFileSection sectorSection, Sector sector) {
    // id
    if (sectorSection.GetDataItemByName("id") != null) {
      sector.setId((Integer)sectorSection.GetDataItemByName("id").getData());
    } else {
      Gdx.app.error(TAG, "no sector id defined in level config file: " + fileName);
    }

    // assetsFolder
    if (sectorSection.GetDataItemByName("assetsFolder") != null) {
      sector.setAssetsFolder((String)sectorSection.GetDataItemByName("assetsFolder").getData());
    } else {
      Gdx.app.error(TAG, "no sector assetsFolder defined in level config file: " + fileName);
    }

    // minDistance
    if (sectorSection.GetDataItemByName("minDistance") != null) {
      sector.setMinDistance((Integer)sectorSection.GetDataItemByName("minDistance").getData());
    }

    // maxDistance
    if (sectorSection.GetDataItemByName("maxDistance") != null) {
      sector.setMaxDistance((Integer)sectorSection.GetDataItemByName("maxDistance").getData());
    }

    // minLength
    if (sectorSection.GetDataItemByName("minLength") != null) {
      sector.setMinLength((Integer)sectorSection.GetDataItemByName("minLength").getData());
    }

    // maxLength
    if (sectorSection.GetDataItemByName("maxLength") != null) {
      sector.setMaxLength((Integer)sectorSection.GetDataItemByName("maxLength").getData());
    }

    // succeedingSectorIds
    if (sectorSection.GetDataItemByName("succeedingSectorIds") != null) {
      sector.setSucceedingSectorIds((List)sectorSection.GetDataItemByName("succeedingSectorIds").getData());
    } else {
      Gdx.app.error(TAG, "no succeedingSectorIds defined in level config file: " + fileName);
    }
  }

	private void loadMachinePart(DataFileSection section) {
		// The machine part is looked up by name, not by type as the other sections are. An empty
		// descriptor or assetsFolder ends the method silently and leaves the level's machine part
		// unset.
		DataFileSection gameObjectSection = section.GetSectionByName("machinePart");

		if (gameObjectSection != null) {
			String machinePartClass = (String)gameObjectSection.GetDataItemByName("descriptor").getData();

			if (machinePartClass == null || machinePartClass.isEmpty()) {
				return;
			}

			String assetsFolder = (String)gameObjectSection.GetDataItemByName("assetsFolder").getData();

			if (assetsFolder == null || assetsFolder.isEmpty()) {
				return;
			}
			Class descriptorClass;
			try {
				// A raw Class is used, so no check against GameObjectDescriptor happens here
				// either.
				descriptorClass = Class.forName("com.mivodex.agentrunpreview.generators.descriptors." + machinePartClass);
			} catch (ClassNotFoundException e) {
				// Logged at info level with Gdx.app.log rather than as an error, and nothing is
				// set on the level.
				Gdx.app.log("Loading MachinePart", "Class " + machinePartClass + " not found");
				return;
			}

			// The play layer builds the descriptor from the class and the folder. The descriptor
			// and the folder are then both stored on the level.
			GameObjectDescriptor descriptorInstance = this.level.getPlayLayer().generateGameObjectDescriptor(descriptorClass, assetsFolder);

			this.level.setMachinePartDescriptor(descriptorInstance);
			this.level.setMachinePartAssetsFolder(assetsFolder);
		}

	}

	/**
	 * Null until a level file that names a texture atlas has been loaded.
	 */
	public String getTextureAtlasName() {
		return textureAtlasName;
	}

	public String getMusicName() {
		return musicName;
	}

	public String getFontNameCoins() {
		return fontNameCoins;
	}

	/**
	 * Returns the coins font name. The level file has only one font item, so the missions and
	 * distance text use that same asset.
	 */
	public String getFontNameMissions() {
		return fontNameCoins;
	}

	/**
	 * Same value as getFontNameCoins.
	 */
	public String getFontNameDistance() {
		return fontNameCoins;
	}
}
