/*
 * Shows a scrollable table of friends from the Facebook service, with one row per friend holding
 * their name, their achievement ids and a 30x30 picture. load() queues the assets, and init(), run
 * once they are loaded, builds the stage, the image downloader and the first rows. show() and
 * hide() register and unregister the stage for input and this menu as the achievements listener.
 * Picture download callbacks swap the drawable of the matching row image found through userImages,
 * and achievement callbacks rebuild every row.
 */
package com.mivodex.agentrunpreview.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.util.facebook.AchievementsDownloadListener;
import com.mivodex.agentrunpreview.util.facebook.FacebookUserData;
import com.mivodex.agentrunpreview.util.facebook.ImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ekran w menu prezentujacy listy znajomych
 *
 */
public class FriendsMenu implements ImageDownloader.ImageDownloadFinishedListener, AchievementsDownloadListener {
	public static final String TAG = FriendsMenu.class.getName();

	private StuntRun game;

	private Stage stage;
	
	private TextureAtlas textureAtlas;
	
	private Texture missingImage;
	
	private Table table;

	private Label.LabelStyle textStyle;
	
	private ImageDownloader imageDownloader;
	
	/**
	 * Mapa urzytkownikow i uzywanych przez nich obrazkow
	 */
	private HashMap<FacebookUserData, Image> userImages = new HashMap<FacebookUserData, Image>();
	
	/** konstruktor
	 * @param game
	 */
	public FriendsMenu(StuntRun game) {
		this.game = game;
	}

	public void load() {
		// Each asset queued here has a matching unload() call below; the names must stay in step.
		game.getAssetManager().load("hobo.fnt", BitmapFont.class);
		game.getAssetManager().load("menuAtlas.atlas", TextureAtlas.class);
		game.getAssetManager().load("menu/missing.png", Texture.class);
	}
	
	public void unload() {
		game.removeInputProcessor(stage);
		game.getAssetManager().unload("hobo.fnt");
		game.getAssetManager().unload("menu/missing.png");
		game.getAssetManager().unload("menuAtlas.atlas");
	}

	public void init() {
		// Fails unless load() ran and the asset manager has finished loading.
		textureAtlas = game.getAssetManager().get("menuAtlas.atlas", TextureAtlas.class);
		missingImage = game.getAssetManager().get("menu/missing.png", Texture.class);
		stage = new Stage();

		imageDownloader = new ImageDownloader(missingImage, game);
		
		textStyle = new Label.LabelStyle(game.getAssetManager().get("hobo.fnt", BitmapFont.class), Color.BLACK);
		
		table = new Table();
		ScrollPane scroller = new ScrollPane(table);
		scroller.setFillParent(true);
		stage.addActor(scroller);
		
		refreshFriends();
	}
	
	public void refreshFriends() {
		table.clearChildren();
		table.clear();
		List<FacebookUserData> friends = game.getFacebookService().getFriends();
		// The returned textures fill the initial pictures; this menu is passed as listener so
		// later downloads reach imageDownloadFinished.
		Map<FacebookUserData, Texture> friendTextures = imageDownloader.getTextures(friends, this);
		
		userImages.clear();
		for (int i=0; i< friends.size(); i++) {
			// For a friend named Ann with achievements a1 and a2, the row text is "Ann: a1; a2; ".
			String text = friends.get(i).name + ": ";
			for (String achId: friends.get(i).achievements) {
				text = text + achId + "; ";
			}
			
			Label nameLabel = new Label(text, textStyle);
			table.add(nameLabel);
			
			Image image = new Image(friendTextures.get(friends.get(i)));
			image.setSize(30, 30);
			table.add(image);
			
			userImages.put(friends.get(i), image);
			
			table.row();
		}
		
	}

	public void update() {
		
	}

	public void draw() {
		stage.act(Gdx.graphics.getRawDeltaTime());
		stage.draw();
	}

	public void dispose() {
		stage.dispose();
	}

	public void resize(int width, int height) {
		// World width is fixed at 640 and height follows the screen ratio: 1280x720 gives 0.5625,
		// so the world is 640x360.
		float aspect = (float) height/width;
		stage.getViewport().setWorldSize(640.0F, 640.0F * aspect);
		stage.getViewport().update(width, height, true);
	}

	public void show() {
		game.addInputProcessor(stage);
		// Cleared again in hide(), so achievement updates rebuild the table only while the menu is
		// shown.
		game.getFacebookService().setAchivementsListener(this);
	}
	
	public void hide() {
		game.removeInputProcessor(stage);
		game.getFacebookService().setAchivementsListener(null);
	}

	public void imageDownloadFinished(FacebookUserData user, Texture texture) {
		// The downloaded texture is wrapped as a drawable so it can replace the picture of the
		// existing Image without rebuilding the row.
		TextureRegion tr = new TextureRegion(texture);
		TextureRegionDrawable trd = new TextureRegionDrawable(tr);
		
		// Looks up the image by user, so the FacebookUserData key must match the one stored when
		// the rows were built; a callback for someone dropped by a refresh is ignored.
		Image image = userImages.get(user);
		if (image != null) {
			image.setDrawable(trd);
		}
	}

	/**
	 * The users argument is not used; the whole list is fetched again from the service.
	 */
	public void achivementsDownloadFinished(ArrayList<FacebookUserData> users) {
		refreshFriends();		
	}
}
