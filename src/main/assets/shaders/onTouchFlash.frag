#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
// 0 draws the sprite as usual, 1 adds full white; the alpha stays the sprite's own.
uniform float u_flash;

void main()
{
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(min(color.rgb + vec3(u_flash), vec3(1.0)), color.a);
}
