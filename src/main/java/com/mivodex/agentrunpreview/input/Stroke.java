/*
 * Keeps one touch trail as a ring of world positions and draws it as a textured ribbon that is
 * widest at 80% of its length and pointed at both ends. addPosition commits a point only after
 * enough movement from the last committed one, but it always moves a live head slot to the newest
 * position. Growth stops at a maximum length scaled by the viewport factor. update fades the
 * stroke once it is inactive and rebuilds the mesh while it is visible, and draw renders that mesh
 * with the camera's combined matrix.
 */
package com.mivodex.agentrunpreview.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.StuntRun;

public class Stroke {
    
    public static final String TAG = Stroke.class.getName();

	protected StuntRun game;
	
    private static final int MAX_PATH_LENGTH = 100;
    private static final float MAX_STROKE_WIDTH = .2f;
    private static final float MAX_STROKE_WIDTH_POSITION = 0.8f; // widest at x percent of the stroke
    
    /**
     * Smaller moves from the last committed point only shift the head.
     */
    private static final float MIN_TOUCH_POINT_DELTA = 0.15f;
    
    /**
     * currentPathIndex is the head slot, and pathLength counts the slots from the oldest kept
     * point through the head, capped at MAX_PATH_LENGTH.
     */
    private TouchPoint[] path = new TouchPoint[MAX_PATH_LENGTH];

    private float maxStrokeLength = 7.0f;
    /**
     * Each TouchPoint stores this running value when it is written, and that value sets its width.
     */
    private float strokeLength = 0f;
    
    private int currentPathIndex = 0;
    private int pathLength = 0;
    
    /**
     * Loses 2 alpha per second, so an inactive stroke vanishes in half a second.
     */
    private float fadeOutSpeed = 2f;

    protected boolean active = false;
    protected float alpha = 1f;
    
    private Vector2 tempVector2 = new Vector2();
    private float[] vertexData = new float[5 * MAX_PATH_LENGTH * 4]; // 4 vertices per path element
    
    private int vertexCount = 0;
    
	TextureAtlas.AtlasRegion textureRegion;
	private ShapeRenderer shapeRenderer;
	private ShaderProgram shader;
	
	private Mesh mesh;
	private Matrix4 matrix;
	
	String vertexShader = "attribute vec4 a_position;    \n" + 
						  "attribute vec2 a_texCoord0;\n" + 
						  "uniform mat4 u_worldView;\n" + 
						  "uniform float u_alpha;\n" + 
						  "varying vec4 v_color;" + 
						  "varying vec2 v_texCoords;" + 
						  "void main()                  \n" + 
						  "{                            \n" + 
						  "   v_color = vec4(1, 1, 1, u_alpha); \n" + 
						  "   v_texCoords = a_texCoord0; \n" + 
						  "   gl_Position =  u_worldView * a_position;  \n" + 
						  "}                            \n";

	String fragmentShader =
			"#ifdef GL_ES\n" +
			"precision mediump float;\n" +
			"#endif\n" +
			"varying vec4 v_color;\n" +
			"varying vec2 v_texCoords;\n" +
			"uniform sampler2D u_texture;\n" +
			"void main()                                  \n" +
			"{                                            \n" +
			"  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n" +
			"}";

	public Stroke(StuntRun game, TextureAtlas textureAtlas) {
		this.game = game;

		textureRegion = textureAtlas.findRegion("stroke/stroke");

        for(int i = 0; i < MAX_PATH_LENGTH; i++) {
            path[i] = new TouchPoint();
        }
        
        this.shapeRenderer = new ShapeRenderer();
        this.shader = new ShaderProgram(vertexShader, fragmentShader);

        // The attributes must match vertexData: three position floats, then two texture floats per
        // vertex.
        mesh = new Mesh(false, 395, 0, new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
			    new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));
        
        this.matrix = new Matrix4();
    	this.matrix.idt();
        this.matrix.scl(2.0f/Gdx.graphics.getWidth(), -2.0f/Gdx.graphics.getHeight(), 1.0f);
        this.matrix.translate(-Gdx.graphics.getWidth() * 0.5f, -Gdx.graphics.getHeight() * 0.5f, 0);
	}
	
	/**
	 * The forward pass, from the oldest point to the head, writes one edge of the strip by
	 * alternating an offset vertex with a centre vertex. The backward pass writes the other edge,
	 * because the reversed travel direction flips the perpendicular to the other side. The end
	 * points get only a centre vertex, which makes the ends pointed.
	 */
	private void updateMesh() {
		int pathIndex = getStrokeStartIndex();
		vertexCount = 0;
		
		Vector2 previousPathPosition = null;

		// draw top points
		for(int i = 0; i < pathLength; i++) {
			Vector2 currentPathPosition = path[pathIndex].getPosition();
			// For i ≥ 2 the previous point was interior and wrote exactly two vertices (10
			// floats), so a repeated position withdraws them.
			if(currentPathPosition.equals(previousPathPosition) && i >= 2) {
				vertexCount -= 10;
			}
			
			if(i > 0 && i < pathLength - 1) {
				tempVector2.set(currentPathPosition);
				tempVector2.sub(previousPathPosition.x, previousPathPosition.y).nor().scl(getStrokeWidthForPoint(path[pathIndex]));
				// Turns the scaled direction a quarter turn clockwise: moving along +x with width
				// w puts the offset vertex at (0, -w) from the point.
				tempVector2.set(tempVector2.y, -tempVector2.x);
				tempVector2.add(currentPathPosition);
				vertexData[vertexCount++] = tempVector2.x;
				vertexData[vertexCount++] = tempVector2.y;
				vertexData[vertexCount++] = 0; // z of vertex
				
				vertexData[vertexCount++] = textureRegion.getU();
				vertexData[vertexCount++] = textureRegion.getV();
			}
			
			vertexData[vertexCount++] = currentPathPosition.x;
			vertexData[vertexCount++] = currentPathPosition.y;
			vertexData[vertexCount++] = 0; // z of vertex
			
			if(i > 0 && i < pathLength - 1) {
				// Centre vertices of interior points use (U2, V2), while offset and end vertices
				// use (U, V), so the texture varies between the edge and the centre.
				vertexData[vertexCount++] = textureRegion.getU2();
				vertexData[vertexCount++] = textureRegion.getV2();
			}
			else {
				vertexData[vertexCount++] = textureRegion.getU();
				vertexData[vertexCount++] = textureRegion.getV();
			}
			
			pathIndex++;
			if(pathIndex >= MAX_PATH_LENGTH) {
				pathIndex = 0;
			}
			previousPathPosition = currentPathPosition;
		}
		
		// draw bottom points
		pathIndex--; // decrease index since the previous for loop increased it
		if(pathIndex < 0) {
			pathIndex = MAX_PATH_LENGTH - 1;
		}
		for(int i = 0; i < pathLength; i++) {
			Vector2 currentPathPosition = path[pathIndex].getPosition();
			// On the first backward step the head is compared with itself, because
			// previousPathPosition still holds it, so the head is skipped.
			if(currentPathPosition.equals(previousPathPosition)) {
				pathIndex--;
				if(pathIndex < 0) {
					pathIndex = MAX_PATH_LENGTH - 1;
				}
				previousPathPosition = currentPathPosition;
				continue;
			}
			
			if(i > 0 && i < pathLength - 1) {
				tempVector2.set(currentPathPosition);
				tempVector2.sub(previousPathPosition.x, previousPathPosition.y).nor().scl(getStrokeWidthForPoint(path[pathIndex]));
				tempVector2.set(tempVector2.y, -tempVector2.x);
				tempVector2.add(currentPathPosition);
				vertexData[vertexCount++] = tempVector2.x;
				vertexData[vertexCount++] = tempVector2.y;
				vertexData[vertexCount++] = 0; // z of vertex
				
				vertexData[vertexCount++] = textureRegion.getU();
				vertexData[vertexCount++] = textureRegion.getV();
			}
			
			vertexData[vertexCount++] = currentPathPosition.x;
			vertexData[vertexCount++] = currentPathPosition.y;
			vertexData[vertexCount++] = 0; // z of vertex
			
			if(i > 0 && i < pathLength - 1) {
				vertexData[vertexCount++] = textureRegion.getU2();
				vertexData[vertexCount++] = textureRegion.getV2();
			}
			else {
				vertexData[vertexCount++] = textureRegion.getU();
				vertexData[vertexCount++] = textureRegion.getV();
			}

			pathIndex--;
			if(pathIndex < 0) {
				pathIndex = MAX_PATH_LENGTH - 1;
			}
			previousPathPosition = currentPathPosition;
		}
        
        this.mesh.setVertices(vertexData, 0, vertexCount);
	}
	
	/**
	 * factor is the point's stored length as a fraction of the stroke. The width rises to its
	 * maximum at 0.8 and falls to zero at 1: factor 0.4 gives 0.4/0.8 = 0.5, and 0.9 gives 5 × 0.1
	 * = 0.5. A zero-length stroke gives width 0.
	 */
	private float getStrokeWidthForPoint(TouchPoint touchPoint) {
		float factor = 0f;
		if(strokeLength > 0f) {
			factor = 1f / strokeLength * touchPoint.getStrokeLength();
		}
        
		float strokeWidthFactor;
        if(factor < MAX_STROKE_WIDTH_POSITION) {
        	strokeWidthFactor = factor * (1f / MAX_STROKE_WIDTH_POSITION);
        }
        else {
        	strokeWidthFactor = (1f / (1 - MAX_STROKE_WIDTH_POSITION)) * (1f - factor);
        }
        
        return MAX_STROKE_WIDTH * game.getConfiguration().getViewportScaleFactor() * strokeWidthFactor;
	}
	
	public void addPosition(float x, float y) {
		float distanceToLastPoint = 0f;
		// The distance is measured from the last committed point, so slow moves accumulate until
		// they reach MIN_TOUCH_POINT_DELTA.
		Vector2 lastPosition = getPreviousPosition();
		if(pathLength > 0) {
			distanceToLastPoint = lastPosition.dst(x, y);
			
			strokeLength += distanceToLastPoint;
		}
		if(strokeLength < maxStrokeLength * game.getConfiguration().getViewportScaleFactor()) {
			if(distanceToLastPoint >= MIN_TOUCH_POINT_DELTA || pathLength == 0) {
	        	// The first position is written twice, committed in slot 0 and copied to the head
	        	// in slot 1, so pathLength becomes 2.
	        	if(pathLength == 0) {
	                pathLength++;
	            }
	        	path[currentPathIndex].setPosition(x, y);
		        path[currentPathIndex].setStrokeLength(strokeLength);
	        	currentPathIndex++;
	        	pathLength++;
	        	pathLength = Math.min(pathLength, MAX_PATH_LENGTH);
	        }
	        else {
	        	// The move was too short, so the added distance is taken back and only the head
	        	// moves.
	        	strokeLength -= distanceToLastPoint;
	        }
	        if(currentPathIndex >= MAX_PATH_LENGTH) {
	        	currentPathIndex = 0;
	        }
	        
	        path[currentPathIndex].setPosition(x, y);
	        path[currentPathIndex].setStrokeLength(strokeLength);
	        active = true;
			alpha = 1f;
        }
        else {
        	// The maximum is reached, so the move is taken back. An active stroke then pulls its
        	// head along the line to the remaining length: with a maximum of 7, a length of 6.8
        	// and a 0.5 move, the head ends 0.2 away. Turning inactive starts the fade in update.
        	strokeLength -= distanceToLastPoint;
        	if(active) {
				// clamp the last stroke position to the maximum stroke length
				tempVector2.set(x, y);
				tempVector2.sub(lastPosition).limit(maxStrokeLength * game.getConfiguration().getViewportScaleFactor() - strokeLength);
				tempVector2.add(lastPosition);
				
				distanceToLastPoint = lastPosition.dst(tempVector2.x, tempVector2.y);
				strokeLength += distanceToLastPoint;
				
				path[currentPathIndex].setPosition(tempVector2.x, tempVector2.y);
		        path[currentPathIndex].setStrokeLength(strokeLength);
        	}
        	
			active = false;
        }
	}
	
	

	/**
	 * alpha and active are left unchanged, and the next first point sets them again.
	 */
	public void reset() {
		pathLength = 0;
        currentPathIndex = 0;
        strokeLength = 0;
	}
	
	public Vector2 getCurrentPosition() {
		return currentPathIndex > -1 && path.length > currentPathIndex ? path[currentPathIndex].getPosition() : null;
	}

	public Vector2 getPreviousPosition() {
		// The last committed point is one slot behind the head, with slot 0 wrapping to 99; with
		// fewer than two entries this returns the head.
		return pathLength > 1 ? (currentPathIndex > 0 ? path[currentPathIndex - 1].getPosition() : path[MAX_PATH_LENGTH - 1].getPosition()) : getCurrentPosition();
	}
	
	/**
	 * Two slots behind the head: head 1 wraps to 99 and head 0 wraps to 98. With fewer than three
	 * entries it falls back to getPreviousPosition.
	 */
	public Vector2 getPrePreviousPosition() {
		return pathLength > 2 ? (currentPathIndex > 1 ? path[currentPathIndex - 2].getPosition() : 
			(currentPathIndex == 1 ? path[MAX_PATH_LENGTH - 1].getPosition() : path[MAX_PATH_LENGTH - 2].getPosition())) : getPreviousPosition();
	}


	public void update(float speed) {
		if(!active) {
			alpha -= fadeOutSpeed * Gdx.graphics.getRawDeltaTime();
		}
		
		if(alpha > 0f) {
			// Rebuilt on every visible frame, because the head and the widths change as positions
			// are added.
			updateMesh();
		}
	}
	

	public void draw() {
		if(alpha > 0f) {
			Gdx.gl20.glEnable(GL20.GL_BLEND);
			
			// The texture is bound to unit 0, which matches the u_texture sampler value.
			textureRegion.getTexture().bind(0);
			shader.begin();
			shader.setUniformMatrix("u_worldView", game.getCamera().combined);
			shader.setUniformf("u_alpha", alpha);
			shader.setUniformi("u_texture", 0);
			mesh.render(shader, GL20.GL_TRIANGLE_STRIP);
			shader.end();
			
			Gdx.gl20.glDisable(GL20.GL_BLEND);
		}
	}
	
	private int getStrokeStartIndex() {
		// With the head at 5 and 100 points kept, the oldest slot is 5 − 99 + 100 = 6.
		int pathIndex = currentPathIndex - (pathLength - 1);
		if(pathIndex < 0) {
			pathIndex += MAX_PATH_LENGTH;
		}
		return pathIndex;
	}
	
	public void setInactive() {
		this.active = false;
	}
	
	public boolean isActive() {
		return active;
	}
	
	private float getStrokeLength() {
		float strokeLength = 0f;
		int pathIndex = getStrokeStartIndex();
		Vector2 lastPosition = null;
        for(int i = 0; i < pathLength; i++) {
        	Vector2 position = path[pathIndex].getPosition();
        	if(lastPosition != null) {
        		strokeLength += lastPosition.dst(position);
        	}
        	lastPosition = position;
        	
        	pathIndex++;
			if(pathIndex >= MAX_PATH_LENGTH) {
				pathIndex = 0;
			}
 		}
        return strokeLength;
	}
}
